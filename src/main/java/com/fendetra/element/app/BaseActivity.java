package com.fendetra.element.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen whose cards hand downloads to the download service.
 */
public class BaseActivity extends Activity {
    public Downloader downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null until onCreate, so cards must not be bound before then.
        downloader = new Downloader(this);
    }
}
