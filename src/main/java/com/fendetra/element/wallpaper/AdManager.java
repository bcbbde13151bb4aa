package com.fendetra.element.wallpaper;

import java.net.URLEncoder;

/**
 * Reports to the catalogue server that an item was shown (type 0) or installed (type 1).
 */
public class AdManager {
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void reportEvent(Object item, int type, String key, String userId) {
        // A null userId is sent as 0.
        final String url = "http://report.example/report.php?key=" + URLEncoder.encode(key) + "&type=" + type
                + "&userid=" + URLEncoder.encode(userId == null ? "0" : userId);
        // Network calls may not run on the main thread; the reply is ignored.
        new Thread(new Runnable() {
            public void run() {
                HttpUtil.get(url);
            }
        }).start();
    }
}
