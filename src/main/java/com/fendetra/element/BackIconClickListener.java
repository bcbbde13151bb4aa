/*
 * Click handler that finishes the wall activity it holds whenever the view it is set on is
 * clicked.
 */
package com.fendetra.element;

import android.view.View;

class BackIconClickListener implements View.OnClickListener {
    final HomeWallActivity homeWallActivity;

    BackIconClickListener(HomeWallActivity homeWallActivity) {
        this.homeWallActivity = homeWallActivity;
    }

    public void onClick(View view) {
        this.homeWallActivity.finish();
    }
}
