/*
 * Runnable that opens the main screen from the index activity and then finishes the index
 * activity, so only the main screen stays.
 */
package com.fendetra.element;

import android.content.Intent;

class DelayedLaunchTask implements Runnable {
    final IndexActivity indexActivity;

    DelayedLaunchTask(IndexActivity indexActivity) {
        this.indexActivity = indexActivity;
    }

    public void run() {
        this.indexActivity.startActivity(new Intent(this.indexActivity, MainActivity.class));
        this.indexActivity.finish();
    }
}
