/*
 * Joins the ANDROID_ID secure setting, Build.MODEL and a screen size that callers must store
 * beforehand with setScreenSize.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The code by which the register server knows this device.
 */
public class DeviceUtil {
    /**
     * Both stay 0 until setScreenSize runs, so an earlier code ends in "0x0".
     */
    private static int screenWidth;
    private static int screenHeight;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static String getDeviceCode(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId + "_" + Build.MODEL + "_" + screenWidth + "x" + screenHeight;
    }
}
