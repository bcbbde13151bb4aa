/*
 * Package listener for the main screen: each newly added package name is passed to the screen's
 * onItemStar, and removals are ignored.
 */
package com.fendetra.element;

import com.fendetra.element.receiver.PackageChangeReceiver;

class MainPackageCallback implements PackageChangeReceiver.Listener {
    final MainActivity mainActivity;

    MainPackageCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onPackageAdded(String packageName) {
        this.mainActivity.onItemStar(packageName);
    }

    public void onPackageRemoved(String packageName) {
    }
}
