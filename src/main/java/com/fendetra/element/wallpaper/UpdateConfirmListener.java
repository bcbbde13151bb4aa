/*
 * Click listener that first dismisses its dialog and then has the UpdateManager show the download
 * dialog.
 */
package com.fendetra.element.wallpaper;

import android.app.Dialog;
import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {
    final UpdateManager manager;
    private final Dialog dialog;

    UpdateConfirmListener(UpdateManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        manager.showDownloadDialog();
    }
}
