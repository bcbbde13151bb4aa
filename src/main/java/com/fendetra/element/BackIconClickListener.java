package com.fendetra.element;

import android.view.View;

class BackIconClickListener implements View.OnClickListener {
    final HomeWallActivity homeWallActivity;

    BackIconClickListener(HomeWallActivity paramHomeWallActivity) {
        this.homeWallActivity = paramHomeWallActivity;
    }

    public void onClick(View paramView) {
        this.homeWallActivity.finish();
    }
}
