package com.fendetra.element;

import android.app.Activity;
import android.os.Bundle;

import com.fendetra.element.wallpaper.ActivityCollector;

/**
 * The screen that MainActivity hands to the ad SDK for its ads.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collected so ActivityCollector.finishAll also closes this screen.
        ActivityCollector.getInstance().addActivity(this);
    }
}
