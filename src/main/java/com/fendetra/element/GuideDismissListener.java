package com.fendetra.element;

import android.view.View;

class GuideDismissListener implements View.OnClickListener {
    final MainActivity mainActivity;

    GuideDismissListener(MainActivity paramMainActivity) {
        this.mainActivity = paramMainActivity;
    }

    public void onClick(View paramView) {
        this.mainActivity.guideLayout.setVisibility(View.GONE);
    }
}
