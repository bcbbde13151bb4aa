/*
 * Static helpers over the app's assets: list a folder's file names, decode one file into a Bitmap,
 * and start HomeWallActivity. Read errors are printed and become an empty array or null, so
 * callers check for those instead of catching exceptions.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fendetra.element.HomeWallActivity;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    public static String[] listAssetFiles(Context context, String dir) {
        try {
            return context.getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String name, String dir) {
        InputStream is = null;
        try {
            is = context.getAssets().open(dir + "/" + name);
            // decodeStream also yields null for data it cannot decode, so null covers both a read
            // error and an unreadable image.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setHomeWallpaper(Context context) {
        context.startActivity(new Intent(context, HomeWallActivity.class));
    }
}
