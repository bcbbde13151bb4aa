/*
 * Package listener for the push screen: each newly added package name goes to markFavorite on that
 * screen, and removed packages are ignored.
 */
package com.fendetra.element;

import com.fendetra.element.receiver.PackageChangeReceiver;

class PackageEventListener implements PackageChangeReceiver.Listener {
    final PushActivity pushActivity;

    PackageEventListener(PushActivity pushActivity) {
        this.pushActivity = pushActivity;
    }

    public void onPackageAdded(String packageName) {
        this.pushActivity.markFavorite(packageName);
    }

    public void onPackageRemoved(String packageName) {
    }
}
