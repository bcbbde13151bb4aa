/*
 * Click handler for the recommend card of the wallpaper list: it opens the push screen from the
 * adapter's activity through IntentHelper.startActivity.
 */
package com.fendetra.element.adapter;

import android.view.View;

import com.fendetra.element.PushActivity;
import com.fendetra.element.wallpaper.IntentHelper;

class RecommendClickListener implements View.OnClickListener {
    final WallpaperListAdapter adapter;

    RecommendClickListener(WallpaperListAdapter wallpaperListAdapter) {
        this.adapter = wallpaperListAdapter;
    }

    public void onClick(View view) {
        IntentHelper.startActivity(this.adapter.activity, PushActivity.class);
    }
}
