/*
 * Edits settings kept in the "setinfo" preferences file and writes each change as soon as it is
 * made. Three check boxes store "isBack", "isClick" and "isSound", and tapping their rows toggles
 * the boxes, so those taps are saved by the same listeners. Radio groups store size-related floats
 * and a speed. The element dialog edits selectedPositions, a list of indices into elementFiles. On
 * confirm it writes one boolean per asset file under "element", keyed by file name.
 * refreshElementImages reads those booleans back and previews up to three enabled files.
 */
package com.fendetra.element;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.BitmapLoader;
import com.fendetra.element.wallpaper.IntentHelper;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the rows and label that onClick dispatches by view id.
 */
public  class SettingActivity extends Activity implements View.OnClickListener{
    private LinearLayout setBackLayout;
    private ImageView setBackIcon;//设置图标
    private LinearLayout setPreviewLayout;//预览布局
    private LinearLayout setElemSelectLayout;//元素布局
    private ImageView setElemImage1;//设置图标
    private ImageView setElemImage2;//左设置图标
    private ImageView setElemImage3;//右设置图标
    private RadioGroup setSizeGroup;//尺寸选择布局
    private RadioGroup setSpeedGroup;//速度选择布局
    private LinearLayout setBackgLayout;//背景选择布局
    private CheckBox setBackCheck;//背景选择框
    private LinearLayout setClickLayout;//点击选择布局
    private CheckBox setClickCheck;//点击选择框
    private LinearLayout setSoundLayout;//音效选择布局
    private CheckBox setSoundCheck;//音效选择框
    private TextView setWallText;//设置为壁纸文本标签
    private ScrollView scrollView;

    SharedPreferences preferences;
    public String[] elementFiles;//所有元素图片
    List selectedPositions;//选中元素的序号

    /**
     * Listeners are attached before loadSettings runs, so its setChecked and check calls fire them
     * and write the loaded values straight back. They read preferences only when fired, so
     * onCreate can assign preferences after this call, as long as it does so before loadSettings.
     */
    private void setViewClickListener() {
        setBackCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("isBack", isChecked);
                // commit writes synchronously, so the toggle is stored before the handler returns.
                ed.commit();
            }
        });
        setClickCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("isClick", isChecked);
                ed.commit();
            }
        });
        setSoundCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor ed = preferences.edit();
                ed.putBoolean("isSound", isChecked);
                ed.commit();
            }
        });
        setBackLayout.setOnClickListener(this);
        setBackIcon.setOnClickListener(this);
        setPreviewLayout.setOnClickListener(this);
        setElemSelectLayout.setOnClickListener(this);
        setWallText.setOnClickListener(this);
        setBackgLayout.setOnClickListener(this);
        setClickLayout.setOnClickListener(this);
        setSoundLayout.setOnClickListener(this);
        // Each choice writes four keys together, so size, width, height and "sca" always come from
        // the same option.
        setSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the three cases, such as -1 after the group is cleared, saves 0
                // for all four keys.
                float scale = 0;
                int width = 0;
                int height = 0;
                switch (checkedId) {
                    case R.id.size_small:
                        scale = Float.parseFloat(getString(R.string.setting_item_size_small_value));
                        // Dimensions come back as pixels, are cut to int, and are later stored as
                        // floats.
                        width = (int) getResources().getDimension(R.dimen.setting_item_width_small);
                        height = (int) getResources().getDimension(R.dimen.setting_item_height_small);
                        break;
                    case R.id.size_mid:
                        scale = Float.parseFloat(getString(R.string.setting_item_size_mid_value));
                        width = (int) getResources().getDimension(R.dimen.setting_item_width_mid);
                        height = (int) getResources().getDimension(R.dimen.setting_item_height_mid);
                        break;
                    case R.id.size_big:
                        scale = Float.parseFloat(getString(R.string.setting_item_size_big_value));
                        width = (int) getResources().getDimension(R.dimen.setting_item_width_big);
                        height = (int) getResources().getDimension(R.dimen.setting_item_height_big);
                        break;
                }
                // "size" and "sca" get the same scale. A width of 120 becomes "120" and is parsed
                // back to 120.0.
                saveFloatSetting("size", scale + "");
                saveFloatSetting("width", width + "");
                saveFloatSetting("height", height + "");
                saveFloatSetting("sca", scale + "");
            }
        });

        setSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the three cases stores a speed of 0.
                float speed = 0;
                switch (checkedId) {
                    case R.id.speed_small:
                        speed = Float.parseFloat(getString(R.string.setting_item_speed_small_value));
                        break;
                    case R.id.speed_mid:
                        speed = Float.parseFloat(getString(R.string.setting_item_speed_mid_value));
                        break;
                    case R.id.speed_big:
                        speed = Float.parseFloat(getString(R.string.setting_item_speed_big_value));
                        break;
                }
                saveFloatSetting("speed", speed + "");
            }
        });
    }

    /**
     * Takes the value as text and parses it; text that is not a number makes Float.parseFloat
     * throw NumberFormatException before anything is written.
     */
    final void saveFloatSetting(String key, String value) {
        SharedPreferences.Editor ed = preferences.edit();
        ed.putFloat(key, Float.parseFloat(value));
        ed.commit();
    }

    /**
     * Pushes every stored setting into the widgets. Missing keys fall back to defaults parsed from
     * string resources.
     */
    private void loadSettings() {
        refreshElementImages();
        // Boolean.parseBoolean yields true only for "true", ignoring case, so any other resource
        // text defaults a box to unchecked.
        setBackCheck.setChecked(preferences.getBoolean("isBack", Boolean.parseBoolean(getString(R.string.backgroung_change))));
        setClickCheck.setChecked(preferences.getBoolean("isClick", Boolean.parseBoolean(getString(R.string.click_change))));
        setSoundCheck.setChecked(preferences.getBoolean("isSound", Boolean.parseBoolean(getString(R.string.sound_change))));

        // Size is matched by exact float equality against the three setting_item_size_* strings. A
        // value equal to none of them makes no check call, so the group stays as the layout set
        // it.
        float size = preferences.getFloat("size", Float.parseFloat(getString(R.string.setting_item_size_mid)));

        if (size == Float.parseFloat(getString(R.string.setting_item_size_small)))
            setSizeGroup.check(R.id.size_small);
        if (size == Float.parseFloat(getString(R.string.setting_item_size_mid)))
            setSizeGroup.check(R.id.size_mid);
        if (size == Float.parseFloat(getString(R.string.setting_item_size_big)))
            setSizeGroup.check(R.id.size_big);

        // Speed defaults to and is compared with the same *_value strings the speed listener
        // writes, so a saved choice parses to an equal float and is found again.
        float speed = preferences.getFloat("speed", Float.parseFloat(getString(R.string.setting_item_speed_mid_value)));
        if (speed == Float.parseFloat(getString(R.string.setting_item_speed_small_value)))
            setSpeedGroup.check(R.id.speed_small);
        if (speed == Float.parseFloat(getString(R.string.setting_item_speed_mid_value)))
            setSpeedGroup.check(R.id.speed_mid);
        if (speed == Float.parseFloat(getString(R.string.setting_item_speed_big_value)))
            setSpeedGroup.check(R.id.speed_big);
    }

    private void initViews() {
        // Must exist before loadSettings, which adds indices to it through refreshElementImages.
        selectedPositions = new ArrayList();
        // Indices kept in selectedPositions are positions in this array, so its order must stay
        // stable while the screen is open.
        elementFiles = BitmapLoader.listAssetFiles(this, "element");
        setBackLayout = (LinearLayout) findViewById(R.id.setting_back);
        setBackIcon = (ImageView) findViewById(R.id.setting_back_icon);
        scrollView = (ScrollView) findViewById(R.id.set_scrollView);
        // setOverScrollMode exists from API level 9, so it is only called when the SDK number is
        // above 8.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 8) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        setPreviewLayout = (LinearLayout) findViewById(R.id.but_preview);
        setBackgLayout = (LinearLayout) findViewById(R.id.but_background_lay);
        setClickLayout = (LinearLayout) findViewById(R.id.but_click_lay);
        setSoundLayout = (LinearLayout) findViewById(R.id.but_sound_lay);
        setElemSelectLayout = (LinearLayout) findViewById(R.id.but_element_select);
        setElemImage1 = (ImageView) findViewById(R.id.element_des1);
        setElemImage2 = (ImageView) findViewById(R.id.element_des2);
        setElemImage3 = (ImageView) findViewById(R.id.element_des3);
        setSizeGroup = (RadioGroup) findViewById(R.id.but_size_select);
        setSpeedGroup = (RadioGroup) findViewById(R.id.but_speed_select);
        setClickCheck = (CheckBox) findViewById(R.id.but_click_select);
        setSoundCheck = (CheckBox) findViewById(R.id.but_sound_select);
        setBackCheck = (CheckBox) findViewById(R.id.but_back_select);
        setWallText = (TextView) findViewById(R.id.set_wallpaper);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ActivityCollector.getInstance().addActivity(this);
        // Screen size is static and shared with other screens; it is measured here only while a
        // dimension is still 0.
        if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
            ScreenUtil.init(this);
        }
        initViews();
        // Any extras at all hide the set-as-wallpaper label; only a launch with no extras shows
        // it.
        if (getIntent().getExtras() != null) {
            setWallText.setVisibility(View.GONE);
        } else {
            setWallText.setVisibility(View.VISIBLE);
        }
        setViewClickListener();
        // Assigned after the listeners are attached but before loadSettings, which reads it
        // directly and through the listeners it fires.
        preferences = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        loadSettings();
    }

    /**
     * Collects element files whose preference is true, which is the default. Each such index is
     * added to selectedPositions once, with duplicates skipped.
     */
    final void refreshElementImages() {
        List list = new ArrayList();
        for (int i = 0; i < elementFiles.length; i++) {
            if (preferences.getBoolean(elementFiles[i], true)) {
                list.add(elementFiles[i]);
                if (!isElementSelected(Integer.valueOf(i)))
                    selectedPositions.add(Integer.valueOf(i));
            }
        }
        // 0 to 2 entries show that many previews, and 3 or more show the first three.
        switch (list.size()) {
            case 0:
                setElemImage1.setVisibility(View.GONE);
                setElemImage2.setVisibility(View.GONE);
                setElemImage3.setVisibility(View.GONE);
                break;
            case 1:
                setElemImage1.setVisibility(View.VISIBLE);
                setElemImage2.setVisibility(View.GONE);
                setElemImage3.setVisibility(View.GONE);
                setElemImage1.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(0), "element"));
                break;
            case 2:
                setElemImage1.setVisibility(View.VISIBLE);
                setElemImage2.setVisibility(View.VISIBLE);
                setElemImage3.setVisibility(View.GONE);
                setElemImage1.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(0), "element"));
                setElemImage2.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(1), "element"));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                setElemImage1.setVisibility(View.VISIBLE);
                setElemImage2.setVisibility(View.VISIBLE);
                setElemImage3.setVisibility(View.VISIBLE);
                // With five enabled files, the first three in elementFiles order fill the
                // previews.
                setElemImage1.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(0), "element"));
                setElemImage2.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(1), "element"));
                setElemImage3.setImageBitmap(BitmapLoader.loadAssetBitmap(SettingActivity.this, (String) list.get(2), "element"));
                break;
        }
    }

    private void showElementDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        Window menuWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = menuWindow.getAttributes();

        // The changed alpha takes effect only when setAttributes applies these attributes below.
        layoutParams.alpha = 0.95f;
        // show() comes first because AlertDialog builds its own content when first shown and would
        // replace a layout set before that.
        dialog.show();
        menuWindow.setContentView(R.layout.setting_item_element_dialog);
        // Two thirds of the screen width, 480 pixels on a 720-pixel screen, with height fitted to
        // the content.
        menuWindow.setLayout(ScreenUtil.screenWidth * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setGravity(Gravity.CENTER);
        menuWindow.setAttributes(layoutParams);
        ListView elementListView = (ListView) menuWindow.findViewById(R.id.element_item);
        elementListView.setAdapter(new ElementAdapter(this));
        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 8) {
            elementListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        Button confirm = (Button) menuWindow.findViewById(R.id.elem_dialog_confirm);
        Button cancel = (Button) menuWindow.findViewById(R.id.elem_dialog_cancel);
        // One editor serves every confirm click, and each click rewrites every element key.
        final SharedPreferences.Editor ed = preferences.edit();
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writes one boolean per element file: true for the checked indices in
                // selectedPositions, false for all others. The previews are refreshed afterwards.
                for (int i = 0; i < elementFiles.length; i++) {
                    if (selectedPositions.contains(Integer.valueOf(i))) {
                        ed.putBoolean(elementFiles[i], true);
                    } else {
                        ed.putBoolean(elementFiles[i], false);
                    }
                    // Committing inside the loop makes one synchronous write per element file, six
                    // writes for six files.
                    ed.commit();
                }
                SettingActivity.this.refreshElementImages();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the unsaved changes: the list is refilled from the preferences.
                selectedPositions.clear();
                refreshElementImages();
                dialog.dismiss();
            }
        });
    }

    /**
     * List.contains compares with equals, so any Integer with the same value matches.
     */
    public boolean isElementSelected(Integer index) {
        return selectedPositions.contains(index);
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.setting_back:
            case R.id.setting_back_icon:
                finish();
                break;
            case R.id.but_preview:
                IntentHelper.startActivity(this, WallPreview.class);
                break;
            case R.id.but_element_select:
                showElementDialog();
                break;
            case R.id.but_background_lay:
                // Tapping a row flips its check box, and setChecked then fires that box's
                // listener, which saves the new state.
                if (setBackCheck.isChecked()) {
                    setBackCheck.setChecked(false);
                } else {
                    setBackCheck.setChecked(true);
                }
                break;
            case R.id.but_click_lay:
                if (setClickCheck.isChecked()) {
                    setClickCheck.setChecked(false);
                } else {
                    setClickCheck.setChecked(true);
                }
                break;
            case R.id.but_sound_lay:
                if (setSoundCheck.isChecked()) {
                    setSoundCheck.setChecked(false);
                } else {
                    setSoundCheck.setChecked(true);
                }
                break;
            case R.id.set_wallpaper:
                IntentHelper.setLiveWallpaper(this);
                break;
            default:
                break;
        }

    }
}
