/*
 * Process-wide list of screens that can be finished together. Screens add themselves, and
 * finishAll finishes those not already finishing and then empties the list.
 */
package com.fendetra.element.wallpaper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that all of them can be closed at once.
 */
public class ActivityCollector {
    private static ActivityCollector instance = new ActivityCollector();
    /**
     * No method removes a single screen, so a finished screen stays listed until finishAll runs.
     */
    private List activities = new ArrayList();

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = (Activity) activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
