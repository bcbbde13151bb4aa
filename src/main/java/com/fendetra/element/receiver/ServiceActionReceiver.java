/*
 * Unpacks the download service's state broadcasts into onStatusChanged calls on the listener a
 * screen has set, and ignores them while none is set.
 */
package com.fendetra.element.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fendetra.element.app.ManageService;

/**
 * Hands the download service's broadcasts to the screen's listener.
 */
public class ServiceActionReceiver extends BroadcastReceiver {
    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // Missing extras read as 0, which is the not-downloaded status, and a missing key
            // reads as null.
            listener.onStatusChanged(intent.getStringExtra(ManageService.EXTRA_KEY),
                    intent.getIntExtra(ManageService.EXTRA_STATUS, 0),
                    intent.getLongExtra(ManageService.EXTRA_TOTAL, 0),
                    intent.getLongExtra(ManageService.EXTRA_DONE, 0));
        }
    }
}
