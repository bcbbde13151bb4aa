package com.fendetra.element;

import android.view.View;

class PreviewBackClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewBackClickListener(WallPreview paramWallPreview) {
        this.wallPreview = paramWallPreview;
    }

    public void onClick(View paramView) {
        this.wallPreview.finish();
    }
}
