/*
 * Turns card requests into start commands for ManageService. enqueue sends a download action
 * carrying only the key and URL, and refresh asks the service to rebroadcast progress.
 */
package com.fendetra.element.app;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the cards' requests to the download service.
 */
public class Downloader {
    private final Context context;

    public Downloader(Context context) {
        this.context = context;
    }

    public void enqueue(String key, String title, String thumbUrl, String url, String packageName,
                        String version, String versionCode, String type, int flag) {
        Intent intent = new Intent(context, ManageService.class);
        intent.setAction(ManageService.ACTION_DOWNLOAD);
        intent.putExtra(ManageService.EXTRA_KEY, key);
        intent.putExtra(ManageService.EXTRA_URL, url);
        context.startService(intent);
    }

    /**
     * The service answers by rebroadcasting the progress of every running download, whatever the
     * page number.
     */
    public void refresh(int page) {
        Intent intent = new Intent(context, ManageService.class);
        intent.setAction(ManageService.ACTION_REFRESH);
        context.startService(intent);
    }
}
