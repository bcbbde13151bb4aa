package com.fendetra.element.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that MainActivity hands to the ad SDK.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
