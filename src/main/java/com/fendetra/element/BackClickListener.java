/*
 * Click handler that closes the wall screen it was built with, by finishing that activity on any
 * click.
 */
package com.fendetra.element;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HomeWallActivity homeWallActivity;

    BackClickListener(HomeWallActivity homeWallActivity) {
        this.homeWallActivity = homeWallActivity;
    }

    public void onClick(View view) {
        this.homeWallActivity.finish();
    }
}
