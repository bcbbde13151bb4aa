package com.fendetra.element;

import android.widget.RadioGroup;

import com.fendetra.l20160708.R;

class SpeedSelectListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity activity;

    SpeedSelectListener(final SettingActivity paramLoadMainActivity) {
        this.activity = paramLoadMainActivity;
    }

    public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
        switch (paramInt) {
            case R.id.speed_small:
                String int_Setting_s_key_Small = activity.getString(R.string.setting_item_speed_small_value);
                activity.saveFloatSetting("speed", int_Setting_s_key_Small);
                return;
            case R.id.speed_mid:
                String int_Setting_s_key_Mid = activity.getString(R.string.setting_item_speed_mid_value);
                activity.saveFloatSetting("speed", int_Setting_s_key_Mid);
                return;
            case R.id.speed_big:
                String int_Setting_s_key_Big = activity.getString(R.string.setting_item_speed_big_value);
                activity.saveFloatSetting("speed", int_Setting_s_key_Big);
                return;
        }
    }
}
