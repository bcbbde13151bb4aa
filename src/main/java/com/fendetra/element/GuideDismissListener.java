/*
 * Hides the main screen's guide overlay on click, using GONE so the guide also stops taking layout
 * space.
 */
package com.fendetra.element;

import android.view.View;

class GuideDismissListener implements View.OnClickListener {
    final MainActivity mainActivity;

    GuideDismissListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onClick(View view) {
        this.mainActivity.guideLayout.setVisibility(View.GONE);
    }
}
