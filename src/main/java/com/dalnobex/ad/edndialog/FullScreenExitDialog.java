/*
 * Shows a full-screen exit popup that fills five icon slots and one banner slot with push ads read
 * from RuiyouPre, and passes button taps to a listener. initData loads the stored list and uses
 * getNormalList to split it into pinned (isTop) items, banner items and the remaining normal
 * items. It also restores two saved rotation positions. instanceView then fills the slots in
 * order, pinned items first, and advances the positions as it goes. It saves them back so the next
 * showing continues where this one stopped. A tap on an ad slot starts a download for the
 * PushModel held in the same index of the pushModel array.
 */
package com.dalnobex.ad.edndialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnobex.ad.model.PushModel;
import com.dalnobex.ad.service.AsyncImageLoader;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.util.MResource;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

import java.util.ArrayList;
import java.util.List;

public class FullScreenExitDialog extends PopupWindow implements OnClickListener {
    private View view;
    private Context context;
    private View parent;
    private RuiyouPre ruiyouPre;
    public List<PushModel> pushModelList;
    private List<PushModel> normalList;//非广告
    private List<PushModel> TopList;//置顶广告
    private List<PushModel> bannerList;    //大图
    /**
     * Index of the next normal ad to show. After each advance it wraps back into
     * 0..normalList.size()-1, and it is persisted as the exit-full position.
     */
    public int lIST_POSITION = 0;   //现实广告下标
    /**
     * Plays the same role for bannerList and is persisted as the banner position.
     */
    public int lIST_POSITION2 = 0;   //banner广告下标
    /**
     * top_l_img
     * top_r_img
     * middle_img
     * bottom_l_img
     * bottom_m_img
     * bottom_r_img*/
    private PushModel[] pushModel = new PushModel[6];
    private ImageView top_l_img, top_r_img, middle_img, bottom_l_img, bottom_m_img, bottom_r_img;
    private TextView top_l_tv, top_r_tv, bottom_l_tv, bottom_m_tv, bottom_r_tv;
    /**
     * Gets the yes and cancel taps. It stays null until setFullScreenExitOnClickListen is called,
     * so every use checks it first.
     */
    private FullScreenExitOnClickListen fullScreenExitOnClickListen;


    public FullScreenExitDialog(Context context, View parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        // The layout and every view id are looked up by name through MResource rather than through
        // compile-time constants.
        this.view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "exitdialog"), null);
        this.view.findViewById(MResource.getIdByName(context, "id", "yes")).setOnClickListener(this);
        this.view.findViewById(MResource.getIdByName(context, "id", "more")).setOnClickListener(this);
        this.view.findViewById(MResource.getIdByName(context, "id", "cancel")).setOnClickListener(this);

        top_l_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "top_l_img"));
        top_l_img.setOnClickListener(this);
        top_l_tv = (TextView) this.view.findViewById(MResource.getIdByName(context, "id", "top_l_tv"));
        top_r_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "top_r_img"));
        top_r_img.setOnClickListener(this);
        top_r_tv = (TextView) this.view.findViewById(MResource.getIdByName(context, "id", "top_r_tv"));
        middle_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "middle_img"));
        middle_img.setOnClickListener(this);
        bottom_l_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_l_img"));
        bottom_l_img.setOnClickListener(this);
        bottom_l_tv = (TextView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_l_tv"));
        bottom_m_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_m_img"));
        bottom_m_img.setOnClickListener(this);
        bottom_m_tv = (TextView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_m_tv"));
        bottom_r_img = (ImageView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_r_img"));
        bottom_r_img.setOnClickListener(this);
        bottom_r_tv = (TextView) this.view.findViewById(MResource.getIdByName(context, "id", "bottom_r_tv"));

        this.setContentView(view);
        // instanceView reads the lists that initData builds, so this order is required. It is
        // skipped when the stored list is empty, which leaves the slots blank until showFullExitAd
        // tries again.
        initData();
        if (pushModelList.size() > 0)
            instanceView();
    }

    //初始化数据
    private void initData() {
        ruiyouPre = RuiyouPre.getInstance(context);
        pushModelList = new ArrayList<PushModel>();
        normalList = new ArrayList<PushModel>();
        bannerList = new ArrayList<PushModel>();
        pushModelList = ruiyouPre.getPushModelList();
        Log.v("", "GB:" + pushModelList.size());
        if (pushModelList != null && pushModelList.size() > 0) {
            normalList = getNormalList(pushModelList);
            lIST_POSITION = ruiyouPre.getExitFullPosition();
            // A saved position can point past the end when the stored ads have shrunk, and then it
            // restarts at 0. With an empty normalList, size()-1 is -1, so any saved position
            // resets to 0.
            if (lIST_POSITION > normalList.size() - 1) {
                lIST_POSITION = 0;
            }

            lIST_POSITION2 = ruiyouPre.getBannerPosition();
            // bannerList was refilled by getNormalList just above, so this check compares against
            // the current banner count.
            if (lIST_POSITION2 > bannerList.size() - 1) {
                lIST_POSITION2 = 0;
            }
        }
    }

    private void instanceView() {
        // Icon slots are numbered 1 to 5 for getPushModel and map to indexes 0, 1, 3, 4 and 5 of
        // pushModel. Index 2 is reserved for the banner.
        pushModel[0] = getPushModel(1);
        if (pushModel[0] != null) {
            Log.v("", "GBLurl" + pushModel[0].getWallpaperIconURL());
            setImg(top_l_img, pushModel[0].getWallpaperIconURL());
            top_l_tv.setText(pushModel[0].getWallpaperName());
        }

        pushModel[1] = getPushModel(2);
        if (pushModel[1] != null) {
            setImg(top_r_img, pushModel[1].getWallpaperIconURL());
            top_r_tv.setText(pushModel[1].getWallpaperName());
        }

        // The middle slot draws only from bannerList, using its own rotation position.
        pushModel[2] = getPushModel2();
        if (pushModel[2] != null) {
            if (pushModel[2].getWallpaperBannerPic() == null) {
                middle_img.setVisibility(View.GONE);
            }

            setImg(middle_img, pushModel[2].getWallpaperBannerPic());
        }

        pushModel[3] = getPushModel(3);
        if (pushModel[3] != null) {
            setImg(bottom_l_img, pushModel[3].getWallpaperIconURL());
            bottom_l_tv.setText(pushModel[3].getWallpaperName());
        }

        pushModel[4] = getPushModel(4);
        if (pushModel[4] != null) {
            setImg(bottom_m_img, pushModel[4].getWallpaperIconURL());
            bottom_m_tv.setText(pushModel[4].getWallpaperName());
        }

        pushModel[5] = getPushModel(5);
        if (pushModel[5] != null) {
            setImg(bottom_r_img, pushModel[5].getWallpaperIconURL());
            bottom_r_tv.setText(pushModel[5].getWallpaperName());
        }
        // Saving after all slots are filled persists the advanced positions, so consecutive
        // showings rotate through the normal and banner ads instead of repeating them.
        ruiyouPre.saveExitFullPosition(lIST_POSITION);
        ruiyouPre.saveBannerPositon(lIST_POSITION2);
    }

    /**
     * 对应PIC的广告更新列表
     */
    private List<PushModel> getNormalList(List<PushModel> arr){
        // Works on a copy, so the caller's list is not changed. TopList and bannerList are rebuilt
        // here as side effects, so this must run before getPushModel or getPushModel2 reads them.
        List<PushModel> ll=new ArrayList<PushModel>();
        ll.addAll(arr);

        TopList=new ArrayList<PushModel>();
        bannerList=new ArrayList<PushModel>();
        for(int i=0;i<ll.size();i++){
            if(ll.get(i).isTop()){
                TopList.add(ll.get(i));
            }
            // An item can be both pinned and a banner. It then appears in TopList and bannerList,
            // but removeAll below drops it from the normal list.
            if(!TextUtils.isEmpty(ll.get(i).getWallpaperBannerPic())){
                bannerList.add(ll.get(i));
            }
        }
        ll.removeAll(TopList);
        return ll;
    }

    /**
     * 获取推荐广告
     */
    private PushModel getPushModel(int postion) {
        // Slot n takes TopList[n-1] while enough pinned ads exist, and otherwise the next normal
        // ad in rotation. When neither is available it returns an empty PushModel. Example: with
        // two pinned ads, four normal ads and position 3, slots 1 and 2 get the pinned ads and
        // slot 3 gets normal[3], which wraps the position to 0. Slots 4 and 5 then get normal[0]
        // and normal[1], leaving position 2.
        PushModel pushModel = new PushModel();
        if (TopList.size() > postion - 1) {
            pushModel = TopList.get(postion - 1);
        } else {
            if (normalList != null && lIST_POSITION < normalList.size()) {
                pushModel = normalList.get(lIST_POSITION);
                lIST_POSITION++;
                // Wrapping here keeps lIST_POSITION a valid index for the next slot and for the
                // value saved afterwards.
                if (lIST_POSITION > normalList.size() - 1) {
                    lIST_POSITION = 0;
                }
            }
        }
        return pushModel;
    }

    /**
     * 获取大图广告
     */
    private PushModel getPushModel2() {
        // Rotates through bannerList independently of the normal rotation. It returns an empty
        // PushModel when bannerList is empty.
        PushModel pushModel = new PushModel();
        if (lIST_POSITION2 < bannerList.size()) {
            pushModel = bannerList.get(lIST_POSITION2);
            lIST_POSITION2++;
            if (lIST_POSITION2 > bannerList.size() - 1) {
                lIST_POSITION2 = 0;
            }
        }
        return pushModel;
    }

    /**
     * Returns true when the popup is already showing or has just been shown. It returns false only
     * when no push data exists even after retrying initData.
     */
    public boolean showFullExitAd() {
        if (!isShowing()) {
            if (pushModelList == null || pushModelList.size() == 0) {
                initData();
            }
            if (pushModelList == null || pushModelList.size() == 0) {
                System.out.println("hel:pushModelList is empty.");
                return false;
            }

            // The saved exit position is re-read on every showing. The banner position is not
            // re-read here and carries on from the field value.
            lIST_POSITION = ruiyouPre.getExitFullPosition();
            if (lIST_POSITION > normalList.size() - 1) {
                lIST_POSITION = 0;
            }

            if (pushModelList.size() > 0)
                instanceView();

            // The popup covers the whole display and is anchored at the origin of the parent's
            // window.
            setHeight(ManagetUtil.getDisplayHeight(context));
            setWidth(ManagetUtil.getDisplayWidth(context));
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        return true;
    }

    private void setImg(final View view, final String url) {
        // An empty URL leaves the view's current background untouched.
        if (!TextUtils.isEmpty(url)) {
            AsyncImageLoader aysImageLoder = AsyncImageLoader.getImgInstance(context);
            Drawable drawable = aysImageLoder.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null && view != null)
                        view.setBackgroundDrawable(imageDrawable);
                }
            });

            // A drawable returned at once is used directly. Otherwise the "loading" drawable is
            // shown, and the callback above may replace it later.
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackgroundResource(MResource.getIdByName(context, "drawable", "loading"));
            }
        }
    }

    private void startGooglePlay(int intdex) {
        if (!TextUtils.isEmpty(pushModel[intdex].getWallpaperDownloadURL())
                && pushModel[intdex].getWallpaperDownloadURL().toLowerCase().contains("market://")) {
            DownloadService.downGooglePlayFile(context, pushModel[intdex].getWallpaperDownloadURL());
        } else if (!TextUtils.isEmpty(pushModel[intdex].getWallpaperServerDownloadURL())) {
            DownloadService.downNewFile(intdex, pushModel[intdex]);
        }
    }

    public void setFullScreenExitOnClickListen(FullScreenExitOnClickListen fullScreenExitOnClickListen) {
        this.fullScreenExitOnClickListen = fullScreenExitOnClickListen;
    }

    @Override
    public void onClick(View v) {
        // Each tap compares the view id with ids looked up by name, in the order top, middle,
        // bottom, then the three buttons.
        if (v.getId() == MResource.getIdByName(context, "id", "top_l_img")) {
            startGooglePlay(0);
        } else if (v.getId() == MResource.getIdByName(context, "id", "top_r_img")) {
            startGooglePlay(1);
        } else if (v.getId() == MResource.getIdByName(context, "id", "middle_img")) {
            // The banner slot only reacts when at least one banner ad was loaded.
            if (bannerList != null && bannerList.size() > 0)
                startGooglePlay(2);
        } else if (v.getId() == MResource.getIdByName(context, "id", "bottom_l_img")) {
            startGooglePlay(3);
        } else if (v.getId() == MResource.getIdByName(context, "id", "bottom_m_img")) {
            startGooglePlay(4);
        } else if (v.getId() == MResource.getIdByName(context, "id", "bottom_r_img")) {
            startGooglePlay(5);
        } else if (v.getId() == MResource.getIdByName(context, "id", "yes")) {
            // Yes and cancel each notify the listener before dismissing. "More" opens
            // AdListActivity and dismisses without notifying.
            if (fullScreenExitOnClickListen != null) fullScreenExitOnClickListen.exitFull();
            dismiss();
        } else if (v.getId() == MResource.getIdByName(context, "id", "more")) {
            context.startActivity(new Intent(context, AdListActivity.class));
            dismiss();
        } else if (v.getId() == MResource.getIdByName(context, "id", "cancel")) {
            if (fullScreenExitOnClickListen != null) fullScreenExitOnClickListen.dismissFull();
            dismiss();
        }
    }

    /**
     * Callbacks for the two closing buttons: exitFull runs for yes and dismissFull runs for
     * cancel.
     */
    public interface FullScreenExitOnClickListen {
        public void exitFull();

        public void dismissFull();
    }
}
