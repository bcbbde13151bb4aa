package com.fendetra.element.wallpaper;

public class FileNameHelper {

    // The last part of a URL or path: "http://a/b/c.apk" gives "c.apk".
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        // Without a slash the whole string is returned; a trailing slash gives "".
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
