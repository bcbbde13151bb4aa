/*
 * Runs APK downloads, one thread each, and reports their progress by broadcast. A download intent
 * registers its key in the running map and rejects a key that is already running. It then streams
 * the URL to a file whose folder depends on the key's prefix, and each chunk updates the map and
 * broadcasts status 2. A refresh intent rebroadcasts the stored totals of every running download,
 * which lets a screen shown mid-download pick up the current counts. The map is the only state
 * shared between onStartCommand and the download threads, so every access locks on it.
 */
package com.fendetra.element.app;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.fendetra.element.wallpaper.FileNameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Downloads the queued APKs to /livewallpaper365/download/{wallpaper|aer}/ and broadcasts each
 * state: 1 started, 2 progress, 4 done, 5 failed, then 0 back to not downloaded.
 */
public class ManageService extends Service {
    /**
     * Action of every state broadcast; ServiceActionReceiver reads the extras declared below.
     */
    public static final String BROADCAST_ACTION = "com.fendetra.element.DOWNLOAD_STATE";
    static final String ACTION_DOWNLOAD = "com.fendetra.element.DOWNLOAD";
    static final String ACTION_REFRESH = "com.fendetra.element.REFRESH";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_TOTAL = "total";
    public static final String EXTRA_DONE = "done";

    // key -> {total, done} of each running download
    private final Map running = new HashMap();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven by start commands only.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DOWNLOAD.equals(intent.getAction())) {
            final String key = intent.getStringExtra(EXTRA_KEY);
            final String url = intent.getStringExtra(EXTRA_URL);
            synchronized (running) {
                // A second request for a running key is dropped, so one key never has two download
                // threads.
                if (running.containsKey(key)) {
                    return START_NOT_STICKY;
                }
                // The placeholder {0, 0} lets a refresh report the key before the first chunk
                // arrives.
                running.put(key, new long[]{0, 0});
            }
            new Thread(new Runnable() {
                public void run() {
                    download(key, url);
                }
            }).start();
        } else if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            synchronized (running) {
                Iterator it = running.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    long[] state = (long[]) entry.getValue();
                    sendState((String) entry.getKey(), 2, state[0], state[1]);
                }
            }
        }
        // The system does not recreate the service if its process dies, so downloads that were
        // running are then lost.
        return START_NOT_STICKY;
    }

    final void download(String key, String url) {
        // Keys starting with "aer_" go to the aer folder and all others to wallpaper; for example
        // "aer_12" goes to .../download/aer.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/"
                + (key.startsWith("aer_") ? "aer" : "wallpaper");
        File file = new File(dir, FileNameHelper.getFileName(url));
        InputStream is = null;
        FileOutputStream fos = null;
        sendState(key, 1, 0, 0);
        try {
            new File(dir).mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and total then stays -1 in every
            // progress broadcast.
            long total = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            long done = 0;
            int n;
            while ((n = is.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
                done += n;
                synchronized (running) {
                    running.put(key, new long[]{total, done});
                }
                sendState(key, 2, total, done);
            }
            // Closing and nulling here keeps the finally block from closing the stream twice, and
            // an error on close is still caught as a failure.
            fos.close();
            fos = null;
            synchronized (running) {
                running.remove(key);
            }
            sendState(key, 4, total, done);
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted so that no broken download remains on disk.
            file.delete();
            synchronized (running) {
                running.remove(key);
            }
            // Failure is broadcast as 5 and then 0, so the item reads as not downloaded again.
            sendState(key, 5, 0, 0);
            sendState(key, 0, 0, 0);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts one state change with its byte counts; the start and failure states send 0 for
     * both.
     */
    private void sendState(String key, int status, long total, long done) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_TOTAL, total);
        intent.putExtra(EXTRA_DONE, done);
        sendBroadcast(intent);
    }
}
