package com.fendetra.element;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity mainActivity;

    MainHandler(MainActivity paramMainActivity) {
        this.mainActivity = paramMainActivity;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        this.mainActivity.layoutGuide();
    }
}
