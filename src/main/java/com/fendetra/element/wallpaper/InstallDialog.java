/*
 * Shows an AlertDialog titled with the description string, the install_finish message and an OK
 * button that only closes it. The context has to be able to host a dialog.
 */
package com.fendetra.element.wallpaper;

import android.app.AlertDialog;
import android.content.Context;

import com.fendetra.l20160708.R;

/**
 * Tells that the wallpaper is installed.
 */
public class InstallDialog {

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.description))
                .setMessage(context.getString(R.string.install_finish))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
