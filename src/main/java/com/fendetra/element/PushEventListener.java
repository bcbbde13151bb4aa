/*
 * Reflects download status changes on the push activity's item named by key, using the same status
 * mapping as the main screen. On status 4 it hands the item to installItem.
 */
package com.fendetra.element;

import android.graphics.Color;
import android.util.Log;

import com.fendetra.element.receiver.DownloadListener;
import com.fendetra.element.wallpaper.ProgressFormatter;
import com.fendetra.element.wallpaper.ToastHelper;
import com.fendetra.l20160708.R;

class PushEventListener implements DownloadListener {
    final PushActivity pushActivity;

    PushEventListener(PushActivity pushActivity) {
        this.pushActivity = pushActivity;
    }

    public void onStatusChanged(String key, int status, long total, long done) {
        // Status 2 shows the done and total counts through ProgressFormatter. Status 5 shows a
        // toast and also logs the failure text under the PushActivity tag. Values not listed here,
        // such as 3, are ignored.
        switch (status) {
            default:
                return;
            case 0:
                this.pushActivity.updateItemText(key, this.pushActivity.getString(R.string.unload));
                return;
            case 1:
                this.pushActivity.updateItemText(key, this.pushActivity.getString(R.string.load));
                return;
            case 2:
                this.pushActivity.updateItemText(key, ProgressFormatter.format(done, total));
                return;
            case 4:
                this.pushActivity.updateItemText(key, this.pushActivity.getString(R.string.uninstall));
                this.pushActivity.installItem(key);
                return;
            case 5:
                ToastHelper.makeToast(this.pushActivity, this.pushActivity.getString(R.string.faile_load), 1000, Color.BLACK).show();
                Log.e("PushActivity", this.pushActivity.getString(R.string.faile_load));
                return;
        }
    }
}
