/*
 * Handler for the main screen that has the screen lay out its guide on any message, ignoring what
 * the message holds.
 */
package com.fendetra.element;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity mainActivity;

    MainHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.mainActivity.layoutGuide();
    }
}
