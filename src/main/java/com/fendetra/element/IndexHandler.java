/*
 * Handles messages for the index activity. Message 0 shows a long toast. Every message, whatever
 * its code, then schedules the activity's delayedTask so it runs no earlier than delayMillis after
 * startTime.
 */
package com.fendetra.element;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fendetra.l20160708.R;

class IndexHandler extends Handler {
    final IndexActivity indexActivity;

    IndexHandler(final IndexActivity paramIndexActivity) {
        this.indexActivity = paramIndexActivity;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        switch (paramMessage.what) {
            case 0:
                Toast.makeText(this.indexActivity.getApplicationContext(), this.indexActivity.getString(R.string.wallpaper_intent), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // With delayMillis 3000 and 1200 ms elapsed, the task is posted with an 1800 ms delay; at
        // 3000 ms or more it is posted at once.
        long elapsed = System.currentTimeMillis() - this.indexActivity.startTime;
        if (elapsed >= this.indexActivity.delayMillis) {
            this.indexActivity.handler.post(this.indexActivity.delayedTask);
            return;
        } else {
            this.indexActivity.handler.postDelayed(this.indexActivity.delayedTask, this.indexActivity.delayMillis - elapsed);
        }
    }
}
