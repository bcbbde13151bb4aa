/*
 * Checks how a grid card reacts when a wallpaper package is installed while its screen is open.
 * packageInstalled registers the package, sends ACTION_PACKAGE_ADDED from the application and
 * idles for 100 ms. On the main screen the card changes from the uninstall label to the star label
 * and an alert dialog shows; a click then starts ACTION_DELETE for that package and finishes the
 * activity. On the push screen, with "inslook" saved as false, the label changes but no dialog is
 * created.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.fendetra.l20160708.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    /** Does Android's part after the installer was opened: the package is there and the broadcast goes out. */
    static void packageInstalled(String packageName) {
        // The package is registered before the broadcast, so anything the receiver looks up
        // already finds it.
        MainGridTest.installPackage(packageName);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        AppTestSupport.idleFor(100);
    }

    @Test
    public void mainCardReadsInstalledShowsDialogThenOpensUninstaller() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        Files.copy(new File("stubs/data/apk/wall1.apk").toPath(),
                new File(MainGridTest.downloadDir("wallpaper"), "wall1.apk").toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        GridView grid = (GridView) activity.findViewById(R.id.mainPage);
        // With only the APK file present and no package, the card reads R.string.uninstall.
        assertEquals(activity.getString(R.string.uninstall), DownloadTest.card(grid, "wall_1").actionButton.getText().toString());

        packageInstalled("com.example.wall1");
        assertEquals(activity.getString(R.string.star), DownloadTest.card(grid, "wall_1").actionButton.getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        DownloadTest.card(grid, "wall_1").actionButton.performClick();
        Intent uninstaller = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
        // For the data "package:com.example.wall1", getSchemeSpecificPart gives the bare package
        // name.
        assertEquals("com.example.wall1", uninstaller.getData().getSchemeSpecificPart());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushCardReadsInstalledWithoutDialogWhenInslookIsOff() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        // commit writes the flag synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("setinfo", Context.MODE_PRIVATE)
                .edit().putBoolean("inslook", false).commit();
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        GridView grid = (GridView) activity.findViewById(R.id.pushPage);

        packageInstalled("com.example.wall2");
        assertEquals(activity.getString(R.string.star), DownloadTest.card(grid, "wall_2").actionButton.getText().toString());
        // Robolectric clears shadow state between tests, so null means this test's run created no
        // alert dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
