/*
 * Exercises the element renderer through both the preview activity and the live wallpaper engine,
 * driven by saved "setinfo" values. Those values leave e2.png out, set size and speed, and switch
 * click and sound. Private renderer fields are read by reflection, so renaming them in
 * ElementRenderer breaks these tests. openPreview reaches WallPreview through the settings
 * screen's preview button and creates the surface by hand, since no real surface exists. The guide
 * screen's two buttons are checked last.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.ElementRenderer;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class PreviewAndWallpaperTest {

    /**
     * getDeclaredField searches only ElementRenderer itself, not its superclasses, and
     * setAccessible opens private fields. A renamed field throws NoSuchFieldException.
     */
    static Object field(Object renderer, String name) throws Exception {
        Field f = ElementRenderer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(renderer);
    }

    /** Chosen elements only, at the saved size (48 px * 0.6) and speed. */
    static void assertDrawsChosen(ElementRenderer r) throws Exception {
        // e2.png is absent because saveSettings stores it as false. List equality also fixes the
        // order of the names.
        assertEquals(Arrays.asList("e1.png", "e3.png", "e4.png"), field(r, "elementNames"));
        // 48 * 0.6 is 28.8, and the expected width is 29, so the scaled size must round up rather
        // than truncate to 28.
        assertEquals(29, ((Bitmap) ((List) field(r, "elementBitmaps")).get(0)).getWidth());
        assertTrue((Boolean) field(r, "running"));
        // AppConfig.speed is static and must match 1.5 exactly, since the delta is 0.
        assertEquals(1.5f, AppConfig.speed, 0);
    }

    /** e2 not chosen, small, fast, and the given click and sound boxes. */
    static void saveSettings(boolean click, boolean sound) {
        // "size" and "sca" both get 0.6, and the background flag is off in every test.
        RuntimeEnvironment.getApplication().getSharedPreferences("setinfo", Context.MODE_PRIVATE).edit()
                .putBoolean("e2.png", false).putFloat("size", 0.6f).putFloat("sca", 0.6f).putFloat("speed", 1.5f)
                .putBoolean("isBack", false).putBoolean("isClick", click).putBoolean("isSound", sound).commit();
    }

    /** Opens the preview from the settings; creates its surface as Android would. */
    static WallPreview openPreview() {
        SettingActivity settings = SettingsTest.open();
        settings.findViewById(R.id.but_preview).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WallPreview preview = Robolectric.buildActivity(WallPreview.class, intent).setup().get();
        SurfaceHolder holder = ((SurfaceView) preview.findViewById(R.id.wall_preview)).getHolder();
        // Calls the SurfaceHolder callbacks in the order Android uses: created first, then
        // changed, with format 0, width 1080 and the current ScreenUtil.screenHeight.
        preview.surfaceCreated(holder);
        preview.surfaceChanged(holder, 0, 1080, ScreenUtil.screenHeight);
        return preview;
    }

    /** Touches the first element; true if that pushed it (base speed is 2). */
    static boolean touchPushes(WallPreview preview) throws Exception {
        Object r = preview.wallpaperEngine;
        // The arrays come back as references to the renderer's own arrays. Values read after the
        // touch show a change only if the renderer writes into these arrays rather than replacing
        // them.
        float[] x = (float[]) field(r, "posX"), y = (float[]) field(r, "posY");
        float[] vx = (float[]) field(r, "velX"), vy = (float[]) field(r, "velY");
        // A single ACTION_DOWN lands 10 px right of and below the first element's stored position.
        preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x[0] + 10, y[0] + 10, 0));
        // The threshold of 5 is above the base speed of 2. For example, vx = 3 and vy = 4 give
        // exactly 5, which does not count as a push.
        return Math.hypot(vx[0], vy[0]) > 5;
    }

    @Test
    public void previewDrawsChosenElementsTouchPushesAndBeepsSetAndBackWork() throws Exception {
        saveSettings(true, true);
        WallPreview preview = openPreview();
        assertDrawsChosen(preview.wallpaperEngine);
        assertTrue(touchPushes(preview));
        // The single touch with sound on must play exactly one tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        preview.findViewById(R.id.preview_set).performClick();
        assertEquals(SetWallpaperGuidence.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Each back control is tried on a new preview, because the click finishes the one it is
        // on.
        int[] backs = {R.id.back_slet, R.id.preview_back, R.id.preview_back_icon};
        for (int i = 0; i < backs.length; i++) {
            WallPreview other = openPreview();
            other.findViewById(backs[i]).performClick();
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void touchDoesNothingWhenClickAndSoundAreOff() throws Exception {
        saveSettings(false, false);
        WallPreview preview = openPreview();
        assertFalse(touchPushes(preview));
        // With sound off, the touch must play no tone.
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void liveWallpaperDrawsChosenElementsWithSavedSettingsAndPausesWhenHidden() throws Exception {
        saveSettings(false, true);
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.ElementEngine engine = (LiveWallpaperService.ElementEngine) service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // Runs the engine through onCreate, onSurfaceCreated and then visibility, the order the
        // system uses, before the renderer is read.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        ElementRenderer r = engine.renderer;
        assertDrawsChosen(r);
        // The renderer itself is the Runnable posted on the engine's handler while the wallpaper
        // is visible.
        assertTrue(engine.handler.hasCallbacks(r));

        // Hiding the wallpaper must clear the running flag and remove the pending renderer
        // callback.
        engine.onVisibilityChanged(false);
        assertFalse((Boolean) field(r, "running"));
        assertFalse(engine.handler.hasCallbacks(r));
    }

    @Test
    public void guideNextOpensLiveWallpaperChooserAndNoLongCloses() {
        SetWallpaperGuidence guide = Robolectric.buildActivity(SetWallpaperGuidence.class).setup().get();
        guide.findViewById(R.id.next).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(guide).getNextStartedActivity().getAction());
        guide.findViewById(R.id.no_long).performClick();
        assertTrue(guide.isFinishing());
    }
}
