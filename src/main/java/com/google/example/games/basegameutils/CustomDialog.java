/*
 * Builds a titleless dialog from a layout resource. Builder collects the layout, drawables and
 * click listeners for two ImageButtons named positive and negative, and a gold amount. create()
 * inflates the layout, wires or hides each button and fills a TextView named gold.
 */
package com.google.example.games.basegameutils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnobex.ad.util.MResource;

/**
 * 由布局做成的对话框: 布局里的 positive 与 negative 图片按钮, 和显示去广告金币的 gold
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Requested in the constructor because a window feature must be set before setContentView,
		// which create() calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private int layoutRes;
		private int gold;
		private boolean showGold;
		/**
		 * Drawable ids for the two buttons; 0, the default, hides the button.
		 */
		private int positiveRes, negativeRes;
		private OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setLayoutRes(int layoutRes) {
			this.layoutRes = layoutRes;
			return this;
		}

		/** showGold 为 true 时, 对话框里显示去广告要的金币 */
		public Builder setRemove_gold(int gold, boolean showGold) {
			this.gold = gold;
			this.showGold = showGold;
			return this;
		}

		public Builder setPositiveButton(int drawableRes, OnClickListener listener) {
			positiveRes = drawableRes;
			positiveListener = listener;
			return this;
		}

		/** drawableRes 为 0 时没有这个按钮 */
		public Builder setNegativeButton(int drawableRes, OnClickListener listener) {
			negativeRes = drawableRes;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			View view = LayoutInflater.from(context).inflate(layoutRes, null);
			// The positive button follows the same rule as the negative one, so leaving
			// setPositiveButton uncalled hides it too.
			button(dialog, view, "positive", positiveRes, positiveListener, BUTTON_POSITIVE);
			button(dialog, view, "negative", negativeRes, negativeListener, BUTTON_NEGATIVE);
			TextView text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gold"));
			// Without showGold, or when the layout has no gold view, the layout's own text is left
			// unchanged.
			if (showGold && text != null)
				text.setText(String.valueOf(gold));
			dialog.setContentView(view);
			return dialog;
		}

		private void button(final Dialog dialog, View view, String id, int drawableRes,
				final OnClickListener listener, final int which) {
			// The layout must hold both ImageButtons, even a hidden one, since the lookup result
			// is used without a null check.
			ImageButton button = (ImageButton) view.findViewById(MResource.getIdByName(context, "id", id));
			if (drawableRes == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setImageResource(drawableRes);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; nothing
					// here dismisses the dialog, so the listener must do it if needed.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
