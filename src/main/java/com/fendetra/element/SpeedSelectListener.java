/*
 * Stores the speed chosen in the settings radio group under the key speed, taking the value from
 * the string resource paired with each button.
 */
package com.fendetra.element;

import android.widget.RadioGroup;

import com.fendetra.l20160708.R;

class SpeedSelectListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;

    SpeedSelectListener(final SettingActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the three speed buttons, such as -1 after clearCheck, leaves the
        // stored speed unchanged.
        switch (checkedId) {
            case R.id.speed_small:
                activity.saveFloatSetting("speed", activity.getString(R.string.setting_item_speed_small_value));
                return;
            case R.id.speed_mid:
                activity.saveFloatSetting("speed", activity.getString(R.string.setting_item_speed_mid_value));
                return;
            case R.id.speed_big:
                activity.saveFloatSetting("speed", activity.getString(R.string.setting_item_speed_big_value));
                return;
        }
    }
}
