/*
 * Stand-in for the "newad" ad SDK's AdCore entry point (com.lllfy.newad.core.AdCore).
 * The real SDK cannot be had; this plain stand-in shows no ads. It only says ads are on
 * and records what the app told it, in static fields a test can read.
 */
package com.lllfy.newad.core;

import android.content.Context;

public final class AdCore {

    /** Activity class name given to the last start(...) call, or null. */
    public static volatile String startedActivity;

    /** Service class name given to the last start(...) call, or null. */
    public static volatile String startedService;

    /** Seconds given to the last reportDuration(...) call, or -1 when never called. */
    public static volatile long reportedSeconds = -1L;

    private AdCore() {
    }

    /** Ads are on in this stand-in. */
    public static boolean isAdEnabled(Context context) {
        return true;
    }

    /** Records the two class names; no ads are started. */
    public static void start(Context context, String activityClassName, String unused,
                             String serviceClassName) {
        startedActivity = activityClassName;
        startedService = serviceClassName;
    }

    /** Records how long (in seconds) the app says it was used. */
    public static void reportDuration(Context context, long seconds) {
        reportedSeconds = seconds;
    }
}
