/*
 * Keeps the wall screen's list in step with installs and removals. An added package is added and
 * the adapter refreshed, and a removed one is taken out.
 */
package com.fendetra.element;

import com.fendetra.element.receiver.PackageChangeReceiver;

class WallpaperChangeListener implements PackageChangeReceiver.Listener {
    final HomeWallActivity homeWallActivity;

    WallpaperChangeListener(HomeWallActivity homeWallActivity) {
        this.homeWallActivity = homeWallActivity;
    }

    public void onPackageAdded(String packageName) {
        this.homeWallActivity.addByPackage(packageName);
        this.homeWallActivity.adapter.notifyDataSetChanged();
    }

    public void onPackageRemoved(String packageName) {
        this.homeWallActivity.removeByPackage(packageName);
    }
}
