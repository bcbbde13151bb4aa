/*
 * Click handler that closes the wallpaper preview screen by finishing it, whatever view is
 * clicked.
 */
package com.fendetra.element;

import android.view.View;

class PreviewBackClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewBackClickListener(WallPreview wallPreview) {
        this.wallPreview = wallPreview;
    }

    public void onClick(View view) {
        this.wallPreview.finish();
    }
}
