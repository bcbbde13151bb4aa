package com.fendetra.element;

import android.graphics.Color;

import com.fendetra.element.receiver.DownloadListener;
import com.fendetra.element.wallpaper.ProgressFormatter;
import com.fendetra.element.wallpaper.ToastHelper;
import com.fendetra.l20160708.R;

class MainEventListener implements DownloadListener {
    final MainActivity mainActivity;

    MainEventListener(MainActivity paramMainActivity) {
        this.mainActivity = paramMainActivity;
    }

    public void onStatusChanged(String paramString, int paramInt, long paramLong1, long paramLong2) {
        switch (paramInt) {

            default:
                return;
            case 0:
                this.mainActivity.setGridItemText(paramString, this.mainActivity.getString(R.string.unload));
                return;
            case 1:
                this.mainActivity.setGridItemText(paramString, this.mainActivity.getString(R.string.load));
                return;
            case 2:
                this.mainActivity.setGridItemText(paramString, ProgressFormatter.format(paramLong2, paramLong1));
                return;
            case 4:
                this.mainActivity.setGridItemText(paramString, this.mainActivity.getString(R.string.uninstall));
                this.mainActivity.installItem(paramString);
                return;
            case 5:
                ToastHelper.makeToast(this.mainActivity, this.mainActivity.getString(R.string.faile_load), 1000, Color.BLACK).show();
                return;
        }
    }
}
