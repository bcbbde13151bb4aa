/*
 * Runs MainActivity under Robolectric and checks the app-update flow: a prompt dialog, then a
 * download dialog with a progress bar, then a failure toast. serveUpdate writes a temporary
 * update.json with a chosen version code and file name, starts a CatalogServer on that folder and
 * points the http.proxyPort property at it. The @After method stops that server and puts the saved
 * port back. awaitDialogOtherThan is how every test waits for the next dialog to appear.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ProgressBar;

import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.l20160708.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Polls until the newest dialog is non-null, differs from previous and is showing, and fails
     * the test if it never appears. Passing null accepts any showing dialog.
     */
    static AlertDialog awaitDialogOtherThan(final AlertDialog previous) throws Exception {
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != previous && d.isShowing();
            }
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionAsksConfirmDownloadsThenFailsSignerCheckAndCancelCloses() throws Exception {
        AppTestSupport.startServer();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog ask = awaitDialogOtherThan(null);

        // Confirming must close the prompt and open the download dialog as the newest one.
        ask.findViewById(R.id.del_dialog_confirm).performClick();
        assertFalse(ask.isShowing());
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());
        ProgressBar progress = (ProgressBar) download.findViewById(R.id.updateProgress);
        // The result of this wait is not asserted; the assertEquals below does the check.
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return activity.getString(R.string.faile_load).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(activity.getString(R.string.faile_load), ShadowToast.getTextOfLatestToast());
        assertFalse(download.isShowing());
        // Progress at 100 and a saved file as long as the source show that the whole download
        // finished, so the failure toast comes after the download.
        assertEquals(100, progress.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory() + AppConfig.DOWNLOAD_DIR, "element_update.apk");
        assertEquals(new File("stubs/data/update/element_update.apk").length(), apk.length());

        // A second launch must prompt again with a dialog other than the closed download one.
        // Cancel closes it, and the assertSame shows no other dialog followed.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog again = awaitDialogOtherThan(download);
        again.findViewById(R.id.del_dialog_cancel).performClick();
        assertFalse(again.isShowing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    static CatalogServer updateServer;
    static String mainPort;

    /** Serves an update.json with this version code and file instead of the stored one, until the test ends. */
    static void serveUpdate(String versionCode, String file) throws Exception {
        AppTestSupport.startServer();
        File data = Files.createTempDirectory("update").toFile();
        data.deleteOnExit();
        File json = new File(data, "update.json");
        json.deleteOnExit();
        FileOutputStream out = new FileOutputStream(json);
        // The package must equal the "pa" query value the app sends, because CatalogServer.update
        // answers with an empty body when they differ.
        out.write(("{\"package\":\"com.fendetra.l20160708\",\"size\":\"545\",\"versioncode\":\"" + versionCode
                + "\",\"file\":\"http://files.example/update/" + file + "\"}").getBytes("UTF-8"));
        out.close();
        updateServer = new CatalogServer(data);
        // The earlier port is saved so that stopUpdateServer can restore it. start(0) binds any
        // free port and returns it.
        mainPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(updateServer.start(0)));
    }

    @After
    public void stopUpdateServer() {
        if (updateServer != null) {
            updateServer.stop();
            updateServer = null;
            System.setProperty("http.proxyPort", mainPort);
        }
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        serveUpdate("1", "element_update.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        // 40 rounds of 50 ms idling plus 50 ms sleep give at least 2 seconds for the update check
        // to finish before asserting no dialog.
        for (int i = 0; i < 40; i++) {
            AppTestSupport.idleFor(50);
            Thread.sleep(50);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadClosesTheProgressDialogWithTheFailureToast() throws Exception {
        // missing.apk is not written to the temporary folder, so the download request for
        // /update/missing.apk gets a 404 from sendStaticFile.
        serveUpdate("2", "missing.apk");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitDialogOtherThan(null).findViewById(R.id.del_dialog_confirm).performClick();
        final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return !download.isShowing();
            }
        }));
        assertEquals(activity.getString(R.string.faile_load), ShadowToast.getTextOfLatestToast());
    }
}
