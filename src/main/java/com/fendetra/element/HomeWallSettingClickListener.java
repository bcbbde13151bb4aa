/*
 * Handles a card's setting button. For this app's own card it calls IntentHelper.setLiveWallpaper
 * with the wall screen, and for any other package it opens that app.
 */
package com.fendetra.element;

import android.content.Intent;
import android.view.View;

import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.IntentHelper;

class HomeWallSettingClickListener implements View.OnClickListener {
    final HomeWallAdapter adapter;
    private final WallpaperInfoBean bean;

    HomeWallSettingClickListener(HomeWallAdapter homeWallAdapter, WallpaperInfoBean wallinfoBean) {
        this.adapter = homeWallAdapter;
        this.bean = wallinfoBean;
    }

    public void onClick(View view) {
        HomeWallActivity activity = this.adapter.homeWallActivity;
        if (activity.getPackageName().equals(bean.getPackageName())) {
            IntentHelper.setLiveWallpaper(activity);
        } else {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
            // The intent is null when the package has no launch activity or is gone, and the click
            // is then dropped.
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
