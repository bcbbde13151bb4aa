/*
 * Startup work for the index screen: it registers a user first when no non-empty userid is stored,
 * then always fetches the index data.
 */
package com.fendetra.element;

import android.text.TextUtils;

class IndexLoadTask implements Runnable {
    final IndexActivity indexActivity;

    IndexLoadTask(IndexActivity indexActivity) {
        this.indexActivity = indexActivity;
    }

    public void run() {
        if (TextUtils.isEmpty(this.indexActivity.prefs.getString("userid", null))) {
            this.indexActivity.registerUser();
        }
        this.indexActivity.fetchIndexData();
    }
}
