/*
 * Feeds a ListView with one row per promoted app: a 48dp icon loaded through AsyncImageLoader,
 * followed by the app's name. The list passed in is used as is, not copied.
 */
package com.dalnobex.ad.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.util.MResource;

import java.util.List;

/**
 * 更多游戏列表: 每行一个推广应用的图标和名字
 */
public class WallpaperItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<PushModel> list;

	public WallpaperItemAdapter(Context context, List<PushModel> list, ListView listView) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids follow list order rather than app identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call and convertView is not reused, so each image callback
		// only ever targets the icon of its own row.
		LinearLayout row = new LinearLayout(context);
		final ImageView icon = new ImageView(context);
		// Converts 48dp to pixels; at density 2.0 this is 96 px square, at 1.5 it is 72.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		// LinearLayout defaults to horizontal, so the name sits to the right of the icon.
		row.addView(icon, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(context);
		name.setText(list.get(position).getWallpaperName());
		row.addView(name);
		Drawable cache = AsyncImageLoader.getImgInstance(context).loadDrawable(list.get(position).getWallpaperIconURL(),
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						icon.setBackgroundDrawable(imageDrawable);
					}
				});
		// The cached drawable shows at once; otherwise the loading placeholder stays until the
		// callback supplies the image.
		if (cache != null)
			icon.setBackgroundDrawable(cache);
		else
			icon.setBackgroundResource(MResource.getIdByName(context, "drawable", "loading"));
		return row;
	}
}
