/*
 * Turns package install and removal broadcasts into calls on one listener that a screen sets;
 * while none is set, the broadcasts are ignored.
 */
package com.fendetra.element.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands package added and removed broadcasts to the screen's listener.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    public interface Listener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent.getData() == null) {
            return;
        }
        // The data is a package: URI, so its scheme-specific part is the bare name; for example
        // package:com.example.app gives com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            listener.onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            listener.onPackageRemoved(packageName);
        }
    }
}
