package com.fendetra.element;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HomeWallActivity homeWallActivity;

    BackClickListener(HomeWallActivity paramHomeWallActivity) {
        this.homeWallActivity = paramHomeWallActivity;
    }

    public void onClick(View paramView) {
        this.homeWallActivity.finish();
    }
}
