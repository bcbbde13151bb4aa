/*
 * Runs on the Looper of the thread that builds UpdateManager and turns messages from the update
 * tasks into UI work on the shared UpdateManager fields. Message 0 pushes the stored progress into
 * the progress bar. Message -1 closes the download dialog and shows a failure toast. Message 1
 * closes the dialog, checks the downloaded APK's signers against this app's, and installs it only
 * on a match. Message 3 opens the confirm dialog. Messages 0, -1 and 1 need showDownloadDialog to
 * have set progressBar and dialog first.
 */
package com.fendetra.element.wallpaper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import com.fendetra.l20160708.R;

class UpdateHandler extends Handler {

    final UpdateManager manager;

    UpdateHandler(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                manager.progressBar.setProgress(manager.progress);
                break;
            case -1:
                manager.dialog.dismiss();
                ToastHelper.makeToast(manager.context, manager.context.getString(R.string.faile_load), 1000, Color.BLACK).show();
                break;
            case 1:
                manager.dialog.dismiss();

                // The file is saveDir plus apkFileName, the two fields downloadApk sets before it
                // sends message 1.
                if (hasSameSigner(new File(manager.saveDir, manager.apkFileName).getPath())) {
                    ApkInstaller.install(manager.context, manager.saveDir, manager.apkFileName);
                } else {
                    ToastHelper.makeToast(manager.context, manager.context.getString(R.string.faile_load), 1000, Color.BLACK).show();
                }
                break;
            case 3:
                manager.showConfirmDialog();
                break;
        }
    }

    /**
     * Returns true only when both signer sets are non-empty and equal as sets, so order and
     * duplicates do not matter. For example, {A,B} against {B,A} matches, while {A} against {A,B}
     * does not. A missing archive, empty signatures or any exception gives false.
     */
    private boolean hasSameSigner(String apkPath) {
        try {
            PackageManager pm = manager.context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(manager.context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (Exception e) {
            return false;
        }
    }
}
