package com.fendetra.element;

import android.view.View;

class PreviewIconClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewIconClickListener(WallPreview paramWallPreview) {
        this.wallPreview = paramWallPreview;
    }

    public void onClick(View paramView) {
        this.wallPreview.finish();
    }
}
