package com.fendetra.element;

import android.view.View;

class PreviewLayoutClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewLayoutClickListener(WallPreview paramWallPreview) {
        this.wallPreview = paramWallPreview;
    }

    public void onClick(View paramView) {
        this.wallPreview.finish();
    }
}
