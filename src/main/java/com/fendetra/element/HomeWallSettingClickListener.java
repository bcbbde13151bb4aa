package com.fendetra.element;

import android.content.Intent;
import android.view.View;

import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.IntentHelper;

class HomeWallSettingClickListener implements View.OnClickListener {
    final HomeWallAdapter adapter;
    private final WallpaperInfoBean bean;

    HomeWallSettingClickListener(HomeWallAdapter paramHomeWallAdapter, WallpaperInfoBean wallinfoBean) {
        this.adapter = paramHomeWallAdapter;
        this.bean = wallinfoBean;
    }

    public void onClick(View paramView) {
        HomeWallActivity activity = this.adapter.homeWallActivity;
        if (activity.getPackageName().equals(bean.getPackageName())) {
            IntentHelper.setLiveWallpaper(activity);
        } else {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
