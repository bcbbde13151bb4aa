/*
 * Robolectric tests of the download flow. Tapping a card starts ManageService with the DOWNLOAD
 * action. The test runs that service itself, waits for the installer intent, then checks the file
 * on disk and the card's button text. The main-grid case checks that the saved size equals the
 * served file. The push case checks that an ad goes to its own folder. The failure case checks for
 * a toast, the old button text and no leftover file.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.app.ManageService;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.l20160708.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Searches only the children the GridView has created, so a card that is not laid out gives
     * null.
     */
    static GridItemHolder card(GridView grid, String key) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            GridItemHolder holder = (GridItemHolder) grid.getChildAt(i).getTag();
            if (key.equals(holder.itemKey)) {
                return holder;
            }
        }
        return null;
    }

    /** Does Android's part: runs the service that the card started. */
    static void runStartedService() {
        // Skips services started with other actions and fails if none carries DOWNLOAD.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !"com.fendetra.element.DOWNLOAD".equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        // startCommand with no flags and start id 1 runs the service as Android would after
        // startService.
        Robolectric.buildService(ManageService.class, started).create().startCommand(0, 1);
    }

    /**
     * getNextStartedActivity consumes each intent it returns, so the first one seen is kept; it
     * stays null after 10 s with none.
     */
    static Intent waitForStartedActivity(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Condition pass the intent back out.
        final Intent[] found = new Intent[1];
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void mainCardDownloadsThenOpensInstaller() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        GridView grid = (GridView) activity.findViewById(R.id.mainPage);
        // Cleared after setup so runStartedService sees only what the click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        card(grid, "wall_1").actionButton.performClick();
        runStartedService();
        Intent installer = waitForStartedActivity(activity);

        // Equal length shows the whole response body reached the file.
        File apk = new File(MainGridTest.downloadDir("wallpaper"), "wall1.apk");
        assertEquals(new File("stubs/data/apk/wall1.apk").length(), apk.length());
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer intent points at the downloaded file itself.
        assertEquals(apk.getPath(), installer.getData().getPath());
        // After a successful download the button shows the uninstall string.
        assertEquals(activity.getString(R.string.uninstall), card(grid, "wall_1").actionButton.getText().toString());

        // downloaded: the card opens the installer again
        card(grid, "wall_1").iconView.performClick();
        // The earlier installer intent was already consumed, so this reads the one started by the
        // icon click.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pushCardDownloadsAnAdThenOpensInstaller() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        GridView grid = (GridView) activity.findViewById(R.id.pushPage);
        // The first push card is an ad, keyed with the "aer_" prefix.
        GridItemHolder top = (GridItemHolder) grid.getChildAt(0).getTag();
        assertTrue(top.itemKey.startsWith("aer_"));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        top.iconView.performClick();
        runStartedService();
        Intent installer = waitForStartedActivity(activity);

        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // Ad downloads go to a download/aer folder rather than the wallpaper folder.
        assertTrue(new File(installer.getData().getPath()).getParent().endsWith("/livewallpaper365/download/aer"));
        assertEquals(activity.getString(R.string.uninstall), top.actionButton.getText().toString());
    }

    @Test
    public void failedDownloadShowsToastAndCardReadsDownloadAgain() throws Exception {
        AppTestSupport.startServer();
        // Saves the catalogue under "acer" with the wall1 APK path pointing at a file the server
        // lacks, so that download fails.
        AssetTextReader.saveText(RuntimeEnvironment.getApplication(),
                new String(Files.readAllBytes(new File("stubs/data/picture_index.json").toPath()), "UTF-8")
                        .replace("apk/wall1.apk", "apk/missing1.apk"), "acer");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        final GridView grid = (GridView) activity.findViewById(R.id.mainPage);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        card(grid, "wall_1").actionButton.performClick();
        runStartedService();
        final String failed = activity.getString(R.string.faile_load);
        // Idles the looper until the failure toast is the latest one, at most 10 s.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return failed.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Gives the card's refresh time to run before its text is read.
        AppTestSupport.idleFor(100);
        // A failed download puts back the unload string and keeps no partial file.
        assertEquals(activity.getString(R.string.unload), card(grid, "wall_1").actionButton.getText().toString());
        assertTrue(!new File(MainGridTest.downloadDir("wallpaper"), "missing1.apk").exists());
    }
}
