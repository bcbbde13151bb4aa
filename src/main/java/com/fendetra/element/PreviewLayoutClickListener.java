/*
 * Finishes the wallpaper preview activity on any click of the view it is set on, closing the
 * preview.
 */
package com.fendetra.element;

import android.view.View;

class PreviewLayoutClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewLayoutClickListener(WallPreview wallPreview) {
        this.wallPreview = wallPreview;
    }

    public void onClick(View view) {
        this.wallPreview.finish();
    }
}
