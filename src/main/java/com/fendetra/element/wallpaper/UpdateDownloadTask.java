/*
 * Runnable that calls UpdateManager.downloadApk on whatever thread executes it.
 */
package com.fendetra.element.wallpaper;

class UpdateDownloadTask implements Runnable {
    final UpdateManager manager;

    UpdateDownloadTask(UpdateManager manager) {
        this.manager = manager;
    }

    public void run() {
        manager.downloadApk();
    }
}
