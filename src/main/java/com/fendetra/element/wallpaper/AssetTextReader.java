/*
 * Small persistence helpers. Text goes to and from private app files as UTF-8, and boolean flags
 * live in the "setinfo" preferences, where they can only be set true. The path checks combine file
 * existence with APK parsing. I/O errors are swallowed: saving logs them, and reading returns an
 * empty string.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text kept in the app's files, flags kept in the "setinfo" preferences, and checks on files.
 */
public class AssetTextReader {

    public static void saveText(Context context, String text, String name) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any earlier file of the same name rather than appending to it.
            fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // The saved text, or "" when nothing was saved.
    public static String readText(Context context, String name) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1024-byte chunks until -1 and decodes only at the end, so multi-byte
            // characters split across chunks stay intact.
            while ((n = fis.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // This also covers a missing file, so a name never saved and a read error both give
            // "".
            return "";
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFlagSet(Context context, String name) {
        return context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    public static void setFlag(Context context, String name) {
        // commit writes at once; no helper clears a flag.
        context.getSharedPreferences("setinfo", Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    // A whole, valid APK lies at the path.
    public static boolean isPathInstalled(PackageManager pm, String path) {
        // Existence is checked first, so the APK parse is skipped for absent paths.
        return fileExists(path) && ApkVerifier.isApkValid(pm, path);
    }
}
