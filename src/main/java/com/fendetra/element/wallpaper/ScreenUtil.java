/*
 * Caches the display size in pixels once init has run, and rounds sizes to whole pixels.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    /**
     * 0 until init runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int scaleSize(Context context, float px) {
        // Rounds half up: 12.4 gives 12 and 12.5 gives 13.
        return (int) (px + 0.5f);
    }
}
