/*
 * Checks for, downloads and installs an update to this app, with its fields shared by
 * UpdateHandler and the task classes it starts. checkUpdate builds the query URL and starts
 * UpdateCheckTask on a new thread. parseUpdateInfo stores the parsed reply, and message 3 to the
 * handler shows the confirm dialog. showDownloadDialog creates the progress dialog and then starts
 * UpdateDownloadTask. downloadApk streams the file to external storage, reporting progress and the
 * result to the handler, which checks signers before installing.
 */
package com.fendetra.element.wallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.fendetra.element.dao.UpdateInfo;
import com.fendetra.l20160708.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateManager {

    /**
     * Set by showDownloadDialog and updated on message 0.
     */
    ProgressBar progressBar;

    Dialog dialog;

    String updateUrl;

    String saveDir;

    String apkFileName;

    /**
     * Percentage from 0 to 100, written by downloadApk and read by the handler.
     */
    int progress;

    /**
     * Holds at most the single UpdateInfo stored under "update"; downloadApk needs it to exist.
     */
    Map infoMap = new HashMap();

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing this object, which must therefore have one.
     */
    Handler handler = new UpdateHandler(this);

    Context context;

    int versionCode;

    public UpdateManager(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Reads the size, versioncode and file fields. If any is missing or the JSON is malformed, the
     * exception is printed and the map keeps its previous contents.
     */
    final void parseUpdateInfo(String paramString) {
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            UpdateInfo localUpdateInfo = new UpdateInfo(localJSONObject.getString("size"),
                    localJSONObject.getString("versioncode"), localJSONObject.getString("file"));
            infoMap.put("update", localUpdateInfo);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void checkUpdate() {
        // The current version code goes into the query string along with the package name.
        int i = getVersionCode();
        updateUrl = ("http://api.update.example/update_one.php?pa=" + this.context.getPackageName() + "&vc=" + i);
        new Thread(new UpdateCheckTask(this)).start();
    }

    public void showConfirmDialog() {
        // The custom layout is set on the window after show(), so it replaces the dialog's default
        // content. It is sized to 3/4 of the screen width and 1/3 of the height, and the 0.95
        // alpha takes effect when setAttributes runs at the end.
        AlertDialog dialogs = new AlertDialog.Builder(this.context).create();
        dialogs.setCanceledOnTouchOutside(false);
        Window window = dialogs.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.95f;
        dialogs.show();
        window.setContentView(R.layout.del_dialog);
        window.setLayout(ScreenUtil.screenWidth * 3 / 4, ScreenUtil.screenHeight / 3);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        Button confirm = (Button) window.findViewById(R.id.del_dialog_confirm);
        // Both buttons receive the dialog so their listeners can dismiss it.
        confirm.setOnClickListener(new UpdateConfirmListener(this, dialogs));
        Button cancel = (Button) window.findViewById(R.id.del_dialog_cancel);
        cancel.setOnClickListener(new UpdateCancelListener(this, dialogs));
    }

    /**
     * progressBar and dialog are assigned before startDownload so that handler messages 0, -1 and
     * 1 find them set. Touches outside the dialog do not cancel it.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
        localBuilder.setTitle(this.context.getString(R.string.update));
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        View localView = inflater.inflate(R.layout.update_download_dialog, null);
        progressBar = (ProgressBar) localView.findViewById(R.id.updateProgress);
        localBuilder.setView(localView);
        dialog = localBuilder.create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setLayout(ScreenUtil.screenWidth * 3 / 4, ScreenUtil.screenHeight / 3);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        startDownload();
    }

    public void startDownload() {
        new Thread(new UpdateDownloadTask(this)).start();
    }

    /**
     * Caches the version code in the field. If the package is not found, it returns the last
     * cached value, which starts at 0.
     */
    public int getVersionCode() {
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Blocking network and file I/O, so it has to run off the main thread. The target directory is
     * created if it is missing, and the file name comes from the update URL.
     */
    public void downloadApk() {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                saveDir = Environment.getExternalStorageDirectory()
                        + AppConfig.DOWNLOAD_DIR;
                File localFile1 = new File(saveDir);
                // mkdirs returns false on failure; the FileOutputStream below would then throw,
                // and the catch reports -1.
                if (!localFile1.exists())
                    localFile1.mkdirs();
                HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(
                        ((UpdateInfo) this.infoMap.get("update")).getUrl())
                        .openConnection();
                localHttpURLConnection.connect();
                // The content length is the denominator for progress.
                int length = localHttpURLConnection.getContentLength();
                is = localHttpURLConnection.getInputStream();
                apkFileName = FileNameHelper.getFileName(((UpdateInfo) this.infoMap
                        .get("update")).getUrl());
                File localFile2 = new File(saveDir, apkFileName);
                fos = new FileOutputStream(localFile2);
                int read = 0;
                byte[] buffer = new byte[1024];
                int count = 0;
                do {
                    read = is.read(buffer);
                    Message localMessage1;
                    // Reaching the end flushes the file and sends message 1, which triggers the
                    // signer check and install.
                    if (read == -1) {
                        fos.flush();
                        localMessage1 = new Message();
                        localMessage1.what = 1;
                        handler.sendMessage(localMessage1);
                        break;
                    }
                    count += read;
                    // Progress is a float ratio scaled to a percent and then truncated; for
                    // example, 1024 of 2048 bytes gives 50. Each 1024-byte chunk sends message 0.
                    this.progress = (int) ((float) count / length * 100.0F);
                    Message localMessage2 = new Message();
                    localMessage2.what = 0;
                    handler.sendMessage(localMessage2);
                    fos.write(buffer, 0, read);
                } while (read != -1);
            } else {
                // Without mounted external storage nothing is downloaded, and only the failure
                // message is sent.
                handler.sendEmptyMessage(-1);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            // Any failure, including a missing "update" entry or a network error, ends in message
            // -1.
            handler.sendEmptyMessage(-1);
        } finally {
            // Both streams are closed whether the download finished or failed.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
