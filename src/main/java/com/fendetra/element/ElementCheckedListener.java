/*
 * Keeps the setting screen's selected positions in step with one row's checkbox. Checking adds the
 * row's position once, and unchecking takes it out.
 */
package com.fendetra.element;

import android.widget.CompoundButton;

class ElementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ElementAdapter adapter;
    private final int position;

    ElementCheckedListener(ElementAdapter elementAdapter, int position) {
        this.adapter = elementAdapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The boxed Integer is passed to isElementSelected, add and remove, so remove looks the
        // position up by value.
        Integer index = Integer.valueOf(this.position);
        if (isChecked) {
            // The check before adding keeps a position from being stored twice.
            if (!this.adapter.settingActivity.isElementSelected(index)) {
                this.adapter.settingActivity.selectedPositions.add(index);
            }
        } else {
            this.adapter.settingActivity.selectedPositions.remove(index);
        }
    }
}
