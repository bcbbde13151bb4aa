package com.fendetra.element;

import android.view.View;

import com.fendetra.element.wallpaper.IntentHelper;

class PreviewSetClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewSetClickListener(WallPreview paramWallPreview) {
        this.wallPreview = paramWallPreview;
    }

    public void onClick(View paramView) {
        IntentHelper.setLiveWallpaper(this.wallPreview);
    }
}
