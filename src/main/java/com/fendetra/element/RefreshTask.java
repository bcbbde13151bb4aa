package com.fendetra.element;

import com.fendetra.element.wallpaper.AppConfig;

/**
 * Posted on the first launch: refreshes the grid until the first card's size is known, then has
 * the handler lay out the guide.
 */
class RefreshTask implements Runnable {
    final MainActivity mainActivity;

    RefreshTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void run() {
        AppConfig.displayMode = 1;
        // Polls every 100 ms with no limit until both card dimensions are nonzero.
        if (AppConfig.cardWidth == 0 || AppConfig.cardHeight == 0) {
            this.mainActivity.adapter.notifyDataSetChanged();
            this.mainActivity.handler.postDelayed(this, 100);
        } else {
            // Runs only once, after the card size is known.
            this.mainActivity.handler.sendEmptyMessage(0);
        }
    }
}
