/*
 * Binds the home activity's wallpaperList to grid rows, each with a thumbnail, a title and an
 * action label. Row parts are sized from the screen dimensions held in ScreenUtil. Thumbnails are
 * requested from the shared ImageLoader with the row position and holder. Taps on the icon or the
 * action label go to HomeWallIconClickListener and HomeWallSettingClickListener, carrying the
 * bound WallpaperInfoBean.
 */
package com.fendetra.element;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.ImageLoader;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

class HomeWallAdapter extends BaseAdapter {
    final HomeWallActivity homeWallActivity;
    private final LayoutInflater inflater;

    public HomeWallAdapter(final HomeWallActivity paramHomeWallActivity) {
        this.homeWallActivity = paramHomeWallActivity;
        this.inflater = LayoutInflater.from(paramHomeWallActivity);
    }

    public int getCount() {
        return this.homeWallActivity.wallpaperList.size();
    }

    public Object getItem(int paramInt) {
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {

        GridItemHolder localGridItemHolder;
        // A new row is inflated when none is recycled, and also for the last position and beyond.
        // With 10 wallpapers, position 9 never reuses a view, so only rows 0 to 8 can use a cached
        // GridItemHolder.
        if (paramView == null || paramInt >= this.homeWallActivity.wallpaperList.size() - 1) {
            paramView = this.inflater.inflate(R.layout.home_wall_list, paramViewGroup, false);
            localGridItemHolder = new GridItemHolder();
            localGridItemHolder.iconView = (ImageView) paramView.findViewById(R.id.home_wallpaper_icon);

            localGridItemHolder.infoLayout = ((RelativeLayout) paramView.findViewById(R.id.home_wallpaper_info));
            // The info area is a third of the screen height, e.g. 1920 px gives 640 px.
            RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight / 3);
            localGridItemHolder.infoLayout.setLayoutParams(localLayoutParams1);
            localGridItemHolder.titleText = ((TextView) paramView.findViewById(R.id.home_wallpaper_describe));
            localGridItemHolder.actionButton = ((TextView) paramView.findViewById(R.id.home_wallpaper_setting));
            // The action label's width is two sevenths of the screen width using integer division,
            // so 1080 px gives 2160 / 7 = 308 px. Its height is 28 dp converted to pixels.
            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(2 * ScreenUtil.screenWidth / 7, ScreenUtil.dpToPx(this.homeWallActivity, 28.0F));
            localGridItemHolder.actionButton.setLayoutParams(localLayoutParams2);
            // The install label is set only when the row is inflated; binding below never changes
            // it.
            localGridItemHolder.actionButton.setText(R.string.install);
            paramView.setTag(localGridItemHolder);
        } else {
            localGridItemHolder = (GridItemHolder) paramView.getTag();
        }

        // Resets the icon to the placeholder first so a recycled row does not keep the previous
        // item's background.
        localGridItemHolder.iconView.setBackgroundResource(R.drawable.plus_page_click);
        localGridItemHolder.position = paramInt;

        WallpaperInfoBean wallinfoBean = (WallpaperInfoBean) this.homeWallActivity.wallpaperList.get(paramInt);

        String id = wallinfoBean.getId();
        String thumbUrl = wallinfoBean.getThumbUrl();
        // Only beans with an id get a thumbnail request; the rest show the fixed thumbnail
        // drawable.
        if (id != null) {
            ImageLoader.getInstance().loadThumbnail(thumbUrl, paramInt, localGridItemHolder);
        } else {
            localGridItemHolder.iconView.setBackgroundResource(R.drawable.thumbnail);
        }


        String wallpaperName = wallinfoBean.getTitle();
        localGridItemHolder.titleText.setText(wallpaperName);
        localGridItemHolder.iconView.setOnClickListener(new HomeWallIconClickListener(this, wallinfoBean));
        localGridItemHolder.actionButton.setOnClickListener(new HomeWallSettingClickListener(this, wallinfoBean));


        return paramView;
    }
}
