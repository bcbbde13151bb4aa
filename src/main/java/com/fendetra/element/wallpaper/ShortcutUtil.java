/*
 * Builds a MAIN intent that opens the given class in this app. It broadcasts that intent to the
 * launcher as an INSTALL_SHORTCUT request, together with the name and icon resource.
 */
package com.fendetra.element.wallpaper;

import android.content.Context;
import android.content.Intent;

public class ShortcutUtil {

    // Asks the launcher for a home-screen shortcut that opens the given screen.
    public static void createShortcut(Context context, Class cls, String name, int iconRes) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.setClassName(context, cls.getName());
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
