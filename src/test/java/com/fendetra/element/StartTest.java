/*
 * Checks the IndexActivity start screen. On a new device it stores a user id, saves both catalogue
 * texts, and after a delay opens MainActivity and finishes. launch waits until delayedTask is
 * posted on the activity's handler, checks that nothing has started yet, then idles 2000 ms and
 * returns the started intent. The second test sets http.proxyPort to 1, which the test expects to
 * make the requests fail, so a toast shows yet MainActivity still opens.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.l20160708.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launch(final IndexActivity activity) throws Exception {
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return activity.handler.hasCallbacks(activity.delayedTask);
            }
        });
        // Nothing started before the idle proves that the jump to MainActivity waits for the
        // delayed task.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // 2000 ms must be long enough to cover the task's delay.
        AppTestSupport.idleFor(2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newDeviceRegistersSavesCatalogueAndOpensMain() throws Exception {
        AppTestSupport.startServer();
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next = launch(activity);

        SharedPreferences prefs = activity.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        // The default "0" means a missing key fails the check.
        assertNotEquals("0", prefs.getString("userid", "0"));
        // The "acer" text must contain a "picture" key, and the "wallpaper" text must start as a
        // JSON array.
        assertTrue(AssetTextReader.readText(activity, "acer").contains("\"picture\""));
        assertTrue(AssetTextReader.readText(activity, "wallpaper").startsWith("["));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownShowsToastAndStillOpensMain() throws Exception {
        AppTestSupport.startServer();
        String port = System.getProperty("http.proxyPort");
        // The finally block restores the saved port, so later steps and tests are unaffected.
        System.setProperty("http.proxyPort", "1");
        try {
            IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
            Intent next = launch(activity);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wallpaper_intent),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Starting again with the port restored must leave a user id that is neither empty nor the
        // "0" default.
        launch(Robolectric.buildActivity(IndexActivity.class).setup().get());
        String userId = RuntimeEnvironment.getApplication().getSharedPreferences("setinfo", Context.MODE_PRIVATE).getString("userid", "0");
        assertNotEquals("", userId);
        assertNotEquals("0", userId);
    }
}
