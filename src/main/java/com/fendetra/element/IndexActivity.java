/*
 * Splash screen that refreshes the cached wallpaper data. onCreate starts ManageService, sets
 * storage directory paths, counts launches in the "setinfo" preferences, records startTime and
 * runs IndexLoadTask on a new thread. fetchIndexData downloads two JSON texts and saves them under
 * the "acer" and "wallpaper" keys, which HomeWallActivity and MainActivity later read. It then
 * sends msgSucceeded or msgFailed to IndexHandler. onDestroy removes any pending delayedTask from
 * the handler.
 */
package com.fendetra.element;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendetra.element.app.ManageService;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.DeviceUtil;
import com.fendetra.element.wallpaper.HttpUtil;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import java.net.URLEncoder;

public class IndexActivity extends Activity {
    public final int msgFailed = 0;
    public final int msgSucceeded = 1;
    public final String listUrl = "http://content.example/api/picture_list.php";
    public final String indexUrl = "http://content.example/api/picture_index.php";
    SharedPreferences prefs;
    long startTime;
    long delayMillis = 2000L;
    final Handler handler = new IndexHandler(this);
    private SharedPreferences.Editor prefsEditor;
    DelayedLaunchTask delayedTask;
    
    /**
     * Does a blocking HTTP request, so it must run off the main thread. Any reply other than "0"
     * is stored as "userid", which MainActivity reads with a default of "0".
     */
    final void registerUser() {
        DeviceUtil.setScreenSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        String result = HttpUtil.get(
                "http://register.example/register.php?code=" + URLEncoder.encode(DeviceUtil.getDeviceCode(this)));
        if (!result.equals("0")) {
            prefsEditor.putString("userid", result);
            prefsEditor.commit();
        }
    }

    /**
     * Blocking network calls. Success depends only on the index text: with a good index and an
     * empty list, "acer" is replaced, "wallpaper" keeps its old cached text, and msgSucceeded is
     * still sent.
     */
    public void fetchIndexData() {
        String indexJson = HttpUtil.get(indexUrl);
        String listJson = HttpUtil.get(listUrl);
        if (null != indexJson && !indexJson.equals("")) {
            AssetTextReader.saveText(this, indexJson, "acer");
            if (null != listJson && !listJson.equals("")) {
                AssetTextReader.saveText(this, listJson, "wallpaper");
            }
            Message msg = new Message();
            msg.what = msgSucceeded;
            handler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = msgFailed;
            handler.sendMessage(msg);
        }
    }
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ManageService.class));
        setContentView(R.layout.index);
        // Example: a package name ending in ".demo" gives "/skyframe/demo/image" and
        // "/skyframe/demo/update". They are set only while either static field is still null.
        if (AppConfig.imageDir == null || AppConfig.updateDir == null) {
            String packageName = getPackageName();
            int end = packageName.lastIndexOf(".");
            String projectName = packageName.substring(end + 1);
            AppConfig.imageDir = "/skyframe/" + projectName + "/image";
            AppConfig.updateDir = "/skyframe/" + projectName + "/update";
        }
        ScreenUtil.init(this);
        prefs = getSharedPreferences("setinfo", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Read before the increment, so the first launch sees 1 and stores 2; MainActivity treats
        // launchCount == 1 as the first launch.
        AppConfig.launchCount = prefs.getInt("isOne", 1);
        prefsEditor.putInt("isOne", AppConfig.launchCount + 1);
        prefsEditor.commit();
        startTime = System.currentTimeMillis();
        delayedTask = new DelayedLaunchTask(this);
        // Loading runs on its own thread because it uses blocking network calls.
        new Thread(new IndexLoadTask(this)).start();
    }

    protected void onDestroy() {
        handler.removeCallbacks(delayedTask);
        super.onDestroy();
    }
}
