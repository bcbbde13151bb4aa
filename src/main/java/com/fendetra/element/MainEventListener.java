/*
 * Turns download status callbacks into text on the main activity's grid item named by key. On
 * status 4 it also asks the activity to install that item.
 */
package com.fendetra.element;

import android.graphics.Color;

import com.fendetra.element.receiver.DownloadListener;
import com.fendetra.element.wallpaper.ProgressFormatter;
import com.fendetra.element.wallpaper.ToastHelper;
import com.fendetra.l20160708.R;

class MainEventListener implements DownloadListener {
    final MainActivity mainActivity;

    MainEventListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onStatusChanged(String key, int status, long total, long done) {
        // Statuses 0 and 1 show fixed labels, and 2 shows done against total as formatted by
        // ProgressFormatter. Status 5 shows a failure toast with duration 1000 and black color.
        // Any other value, such as 3, changes nothing.
        switch (status) {

            default:
                return;
            case 0:
                this.mainActivity.setGridItemText(key, this.mainActivity.getString(R.string.unload));
                return;
            case 1:
                this.mainActivity.setGridItemText(key, this.mainActivity.getString(R.string.load));
                return;
            case 2:
                this.mainActivity.setGridItemText(key, ProgressFormatter.format(done, total));
                return;
            case 4:
                this.mainActivity.setGridItemText(key, this.mainActivity.getString(R.string.uninstall));
                this.mainActivity.installItem(key);
                return;
            case 5:
                ToastHelper.makeToast(this.mainActivity, this.mainActivity.getString(R.string.faile_load), 1000, Color.BLACK).show();
                return;
        }
    }
}
