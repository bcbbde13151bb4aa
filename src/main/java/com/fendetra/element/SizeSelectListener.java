/*
 * Saves the chosen item size under the preference key size whenever the size radio group changes.
 * It stores the string resource value that matches the checked button.
 */
package com.fendetra.element;

import android.widget.RadioGroup;

import com.fendetra.l20160708.R;

class SizeSelectListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;

    SizeSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the three size buttons, including -1 when the group is cleared, falls
        // through and saves nothing.
        switch (checkedId) {
            case R.id.size_small:
                this.activity.saveFloatSetting("size", this.activity.getString(R.string.setting_item_size_small));
                return;
            case R.id.size_mid:
                this.activity.saveFloatSetting("size", this.activity.getString(R.string.setting_item_size_mid));
                return;
            case R.id.size_big:
                this.activity.saveFloatSetting("size", this.activity.getString(R.string.setting_item_size_big));
                return;
        }

    }
}
