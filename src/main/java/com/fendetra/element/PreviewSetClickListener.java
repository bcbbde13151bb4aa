/*
 * Click handler for the wallpaper preview that passes the preview activity to
 * IntentHelper.setLiveWallpaper, whatever view was clicked.
 */
package com.fendetra.element;

import android.view.View;

import com.fendetra.element.wallpaper.IntentHelper;

class PreviewSetClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewSetClickListener(WallPreview wallPreview) {
        this.wallPreview = wallPreview;
    }

    public void onClick(View view) {
        IntentHelper.setLiveWallpaper(this.wallPreview);
    }
}
