/*
 * Drives SettingActivity through its views and checks both what lands in the "setinfo" preferences
 * and what a newly built activity shows from them. openElements opens the element dialog and lays
 * out its list so rows exist as children. toggle clicks a row's layout, and box reads that row's
 * checkbox. Confirming the dialog writes one boolean per element file name, and cancelling leaves
 * the saved choices alone. A "from" extra of "picker" must hide the set-wallpaper button.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fendetra.l20160708.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * setup runs the activity through create, start, resume and visible, so the views are
     * populated from the saved preferences.
     */
    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static void click(SettingActivity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean checked(SettingActivity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    static int visibility(SettingActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Opens the element dialog and lays out its list. */
    static ListView openElements(SettingActivity a) {
        click(a, R.id.but_element_select);
        // getLatestDialog returns the dialog shown most recently, so this lookup must follow the
        // click that opens it.
        ListView list = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.element_item);
        // An exact width of 720 and at most 2000 px of height lay out only the rows that fit. Rows
        // past that have no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
    }

    static CheckBox box(ListView list, int i) {
        // Index i is a child index, so it is valid only for rows that were laid out.
        return (CheckBox) list.getChildAt(i).findViewById(R.id.ele_select);
    }

    static void toggle(ListView list, int i) {
        list.getChildAt(i).findViewById(R.id.ele_item_sele_lay).performClick();
    }

    @Test
    public void boxesSizeAndSpeedPersistAndComeBackCheckedAfterReopening() {
        SettingActivity activity = open();
        // One click each on the background, click and sound rows must leave their flags false. The
        // reads default to true, so a missing key fails the check.
        click(activity, R.id.but_background_lay);
        click(activity, R.id.but_click_lay);
        click(activity, R.id.but_sound_lay);
        click(activity, R.id.size_small);
        click(activity, R.id.speed_big);
        SharedPreferences prefs = activity.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("isBack", true));
        assertFalse(prefs.getBoolean("isClick", true));
        assertFalse(prefs.getBoolean("isSound", true));

        // A second activity reads the same preferences, so its boxes and radio groups show what
        // the first one saved.
        SettingActivity again = open();
        assertFalse(checked(again, R.id.but_back_select));
        assertFalse(checked(again, R.id.but_click_select));
        assertFalse(checked(again, R.id.but_sound_select));
        assertEquals(R.id.size_small, ((RadioGroup) again.findViewById(R.id.but_size_select)).getCheckedRadioButtonId());
        assertEquals(R.id.speed_big, ((RadioGroup) again.findViewById(R.id.but_speed_select)).getCheckedRadioButtonId());
        // size_small is expected to save "sca" as 0.6, and speed_big to save "speed" as 1.5.
        assertEquals(0.6f, prefs.getFloat("sca", 0), 0);
        assertEquals(1.5f, prefs.getFloat("speed", 0), 0);
    }

    @Test
    public void elementDialogConfirmSavesCheckedElementsAndCancelKeepsSavedOnes() {
        SettingActivity activity = open();
        SharedPreferences prefs = activity.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        ListView list = openElements(activity);
        // Unchecking rows 0 and 1 must store e1.png and e2.png as false. Each read defaults to the
        // opposite value, so an unwritten key fails.
        toggle(list, 0);
        toggle(list, 1);
        dialogButton(R.id.elem_dialog_confirm);

        assertFalse(prefs.getBoolean("e1.png", true));
        assertFalse(prefs.getBoolean("e2.png", true));
        assertTrue(prefs.getBoolean("e3.png", false));
        assertTrue(prefs.getBoolean("e4.png", false));
        // With e3 and e4 left chosen, element_des2 must be visible and element_des3 gone.
        assertEquals(View.VISIBLE, visibility(activity, R.id.element_des2));
        assertEquals(View.GONE, visibility(activity, R.id.element_des3));

        list = openElements(activity);
        assertFalse(box(list, 0).isChecked());
        // Changes made and then cancelled must not survive: after reopening, row 0 is still
        // unchecked and row 2 still checked.
        toggle(list, 2);
        toggle(list, 0);
        dialogButton(R.id.elem_dialog_cancel);

        list = openElements(activity);
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 2).isChecked());
    }

    @Test
    public void previewAndSetWallpaperOpenTheirScreensButExtrasHideSetWallpaper() {
        SettingActivity activity = open();
        click(activity, R.id.but_preview);
        assertEquals(WallPreview.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(activity, R.id.set_wallpaper));
        click(activity, R.id.set_wallpaper);
        assertEquals(SetWallpaperGuidence.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The "from" extra set to "picker" marks a start from outside, and the set-wallpaper
        // button must then be GONE.
        Intent extras = new Intent().putExtra("from", "picker");
        SettingActivity picker = Robolectric.buildActivity(SettingActivity.class, extras).setup().get();
        assertEquals(View.GONE, visibility(picker, R.id.set_wallpaper));
    }
}
