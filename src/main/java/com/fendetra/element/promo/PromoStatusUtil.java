/*
 * Reads an integer flag from the app's own manifest meta-data.
 */
package com.fendetra.element.promo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PromoStatusUtil {

    // The PROMO_STATUS meta-data of the manifest's application; 0 when absent.
    public static int getStatus(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, so it is checked
            // before getInt.
            return info.metaData == null ? 0 : info.metaData.getInt("PROMO_STATUS", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
