package com.fendetra.element;

import android.graphics.Color;
import android.util.Log;

import com.fendetra.element.receiver.DownloadListener;
import com.fendetra.element.wallpaper.ProgressFormatter;
import com.fendetra.element.wallpaper.ToastHelper;
import com.fendetra.l20160708.R;

class PushEventListener implements DownloadListener {
    final PushActivity pushActivity;

    PushEventListener(PushActivity paramPushActivity) {
        this.pushActivity = paramPushActivity;
    }

    public void onStatusChanged(String paramString, int paramInt, long paramLong1, long paramLong2) {
        switch (paramInt) {
            default:
                return;
            case 0:
                this.pushActivity.updateItemText(paramString, this.pushActivity.getString(R.string.unload));
                return;
            case 1:
                this.pushActivity.updateItemText(paramString, this.pushActivity.getString(R.string.load));
                return;
            case 2:
                this.pushActivity.updateItemText(paramString, ProgressFormatter.format(paramLong2, paramLong1));
                return;
            case 4:
                this.pushActivity.updateItemText(paramString, this.pushActivity.getString(R.string.uninstall));
                this.pushActivity.installItem(paramString);
                return;
            case 5:
                ToastHelper.makeToast(this.pushActivity, this.pushActivity.getString(R.string.faile_load), 1000, Color.BLACK).show();
                Log.e("PushActivity", this.pushActivity.getString(R.string.faile_load));
                return;
        }
    }
}
