/*
 * Click handler that finishes the wallpaper preview activity it holds, closing that screen on any
 * click.
 */
package com.fendetra.element;

import android.view.View;

class PreviewIconClickListener implements View.OnClickListener {
    final WallPreview wallPreview;

    PreviewIconClickListener(WallPreview wallPreview) {
        this.wallPreview = wallPreview;
    }

    public void onClick(View view) {
        this.wallPreview.finish();
    }
}
