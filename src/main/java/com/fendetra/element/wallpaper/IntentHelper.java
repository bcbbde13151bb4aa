/*
 * Starts activities by class from the given context. setLiveWallpaper only opens
 * SetWallpaperGuidence through startActivity.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.content.Intent;

import com.fendetra.element.SetWallpaperGuidence;

public class IntentHelper {

    public static void startActivity(Context context, Class cls) {
        context.startActivity(new Intent(context, cls));
    }

    // Opens the guide to the system's live wallpaper chooser.
    public static void setLiveWallpaper(Context context) {
        startActivity(context, SetWallpaperGuidence.class);
    }
}
