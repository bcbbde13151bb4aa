package com.fendetra.element.wallpaper;

import com.fendetra.element.dao.UpdateInfo;

/**
 * Asks the update server for a newer version; has the handler show the confirm dialog when
 * there is one.
 */
class UpdateCheckTask implements Runnable {
    final UpdateManager manager;

    UpdateCheckTask(UpdateManager manager) {
        this.manager = manager;
    }

    public void run() {
        String result = HttpUtil.get(manager.updateUrl);
        // An empty reply stops here, before parsing, so no prompt can appear.
        if (result.equals("")) {
            return;
        }
        manager.parseUpdateInfo(result);
        UpdateInfo info = (UpdateInfo) manager.infoMap.get("update");
        try {
            // Only a strictly higher version code prompts. A code that is not a whole number is
            // printed and dropped, so the thread does not end.
            if (info != null && Integer.parseInt(info.getVersionCode()) > manager.versionCode) {
                manager.handler.sendEmptyMessage(3);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
