package com.fendetra.element.wallpaper;

import android.content.pm.PackageManager;

public class ApkVerifier {

    // A whole download parses as an APK; a partial or broken one does not.
    public static boolean isApkValid(PackageManager pm, String path) {
        try {
            return pm.getPackageArchiveInfo(path, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
