package com.fendetra.element;

import android.widget.CompoundButton;

class ElementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ElementAdapter adapter;
    private final int position;

    ElementCheckedListener(ElementAdapter paramElementAdapter, int paramInt) {
        this.adapter = paramElementAdapter;
        this.position = paramInt;
    }

    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
        Integer index = Integer.valueOf(this.position);
        if (isChecked) {
            if (!this.adapter.settingActivity.isElementSelected(index)) {
                this.adapter.settingActivity.selectedPositions.add(index);
            }
        } else {
            this.adapter.settingActivity.selectedPositions.remove(index);
        }
    }
}
