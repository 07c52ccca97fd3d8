/*
 * Floats a small tab image at the left edge of the parent, vertically centred. Tapping it toggles
 * the drawer of a DrawerLayoutMain, and the tab slides horizontally as the drawer moves. isOpen is
 * shared by the tap handler and the drawer listener. A tap flips it at once, while the opened and
 * closed callbacks set it to the drawer's final state and swap the tab image between "banner" and
 * "banner_p".
 */
package com.dalnobex.ad.edndialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;

import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;

public class LeftMenuPop extends PopupWindow {
    private boolean isOpen;
	public LeftMenuPop(final Context context,View parent,final DrawerLayoutMain mainview){
		super(context);
        setBackgroundDrawable(new BitmapDrawable());
		final ImageView img=new ImageView(context);
		img.setScaleType(ScaleType.CENTER_CROP);
		img.setImageResource(MResource.getIdByName(context, "drawable", "banner"));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpen){
                    mainview.closeMenu();
                }else{
                    mainview.openMenu();
                }
                // The flag flips as soon as the request is made, before the drawer reports any
                // movement. onDrawerOpened and onDrawerClosed later set it to the real state.
                isOpen=!isOpen;
            }
        });
        mainview.drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if(!isOpen){
                    // The x offset is the drawer width times slideOffset, negated while isOpen is
                    // false. For example, a width of 300 at offset 0.5 gives x = -150, or 150 when
                    // open. The size passed is the same 30 by 75 scaled size set below.
                    update(-(int) (mainview.getWidths()*slideOffset), 0, (int)(ManagetUtil.getDisplayInfo(context)*30), (int)(ManagetUtil.getDisplayInfo(context)*75));
                }else{
                    update((int) (mainview.getWidths()*slideOffset), 0, (int)(ManagetUtil.getDisplayInfo(context)*30), (int)(ManagetUtil.getDisplayInfo(context)*75));
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isOpen=true;
                img.setImageResource(MResource.getIdByName(context, "drawable", "banner_p"));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isOpen=false;
                img.setImageResource(MResource.getIdByName(context, "drawable", "banner"));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
		setContentView(img);
		// Width and height use the same getDisplayInfo factor as the update calls, so the tab
		// keeps its size while it moves.
		setWidth((int)(30*ManagetUtil.getDisplayInfo(context)));
		setHeight((int)(75*ManagetUtil.getDisplayInfo(context)));
		showAtLocation(parent, Gravity.LEFT|Gravity.CENTER_VERTICAL, 0, 0);
	}
}
