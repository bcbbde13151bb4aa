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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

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

        ask.findViewById(R.id.del_dialog_confirm).performClick();
        assertFalse(ask.isShowing());
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());
        ProgressBar progress = (ProgressBar) download.findViewById(R.id.updateProgress);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return activity.getString(R.string.faile_load).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(activity.getString(R.string.faile_load), ShadowToast.getTextOfLatestToast());
        assertFalse(download.isShowing());
        assertEquals(100, progress.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory() + AppConfig.DOWNLOAD_DIR, "element_update.apk");
        assertEquals(new File("stubs/data/update/element_update.apk").length(), apk.length());

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog again = awaitDialogOtherThan(download);
        again.findViewById(R.id.del_dialog_cancel).performClick();
        assertFalse(again.isShowing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNewerVersionShowsNoDialog() throws Exception {
        AppTestSupport.startServer();
        File data = Files.createTempDirectory("update").toFile();
        FileOutputStream out = new FileOutputStream(new File(data, "update.json"));
        out.write(("{\"package\":\"com.fendetra.l20160708\",\"size\":\"545\",\"versioncode\":\"1\","
                + "\"file\":\"http://files.example/update/element_update.apk\"}").getBytes("UTF-8"));
        out.close();
        CatalogServer server = new CatalogServer(data);
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 40; i++) {
                AppTestSupport.idleFor(50);
                Thread.sleep(50);
            }
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop();
            new File(data, "update.json").delete();
            data.delete();
        }
    }
}
