package com.fendetra.element;

class IndexLoadTask implements Runnable {
    final IndexActivity indexActivity;

    IndexLoadTask(IndexActivity paramIndexActivity) {
        this.indexActivity = paramIndexActivity;
    }

    public void run() {
        if (this.indexActivity.prefs.getString("userid", null) == null) {
            this.indexActivity.registerUser();
        }
        this.indexActivity.fetchIndexData();
    }
}
