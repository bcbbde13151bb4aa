/*
 * Checks two side effects of MainActivity. The first is the launcher shortcut broadcast for the
 * push screen, sent on the first start only. The second is a set of reports to the server for a
 * shown ad and for a wallpaper installed later, each ending with the saved user id. AdCore's
 * static fields are reset first, so only this activity's calls are seen. A backdated startTime
 * then checks the seconds reported on destroy.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.service.MyService;
import com.fendetra.l20160708.R;
import com.lllfy.newad.core.AdCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAndReportTest {

    /**
     * Keeps, in sending order, every broadcast the application sent whose action is
     * INSTALL_SHORTCUT.
     */
    static List shortcuts() {
        List found = new ArrayList();
        List sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = 0; i < sent.size(); i++) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(((Intent) sent.get(i)).getAction())) {
                found.add(sent.get(i));
            }
        }
        return found;
    }

    /**
     * Polls until the server's reports contain the exact text. The assertion afterwards fails with
     * that text as its message if the wait ended without a match.
     */
    static void awaitReport(final String report) throws Exception {
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return AppTestSupport.server.reports().contains(report);
            }
        });
        assertTrue(report, AppTestSupport.server.reports().contains(report));
    }

    @Test
    public void shortcutToPushScreenIsSentOnlyOnce() throws Exception {
        AppTestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shortcuts().size());
        Intent shortcut = (Intent) shortcuts().get(0);
        assertEquals(activity.getString(R.string.push_icon_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(PushActivity.class.getName(),
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

        // A second MainActivity in the same application must not send another shortcut.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shortcuts().size());
    }

    @Test
    public void shownAdAndInstalledWallpaperAreReportedAndAdSdkToldUsage() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        RuntimeEnvironment.getApplication().getSharedPreferences("setinfo", Context.MODE_PRIVATE)
                .edit().putString("userid", "u14").commit();
        // The statics outlive a single activity, so they are cleared. -1 tells an unreported time
        // apart from zero seconds.
        AdCore.startedActivity = null;
        AdCore.startedService = null;
        AdCore.reportedSeconds = -1;
        ActivityController controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = (MainActivity) controller.get();
        assertEquals(MyActivity.class.getName(), AdCore.startedActivity);
        assertEquals(MyService.class.getName(), AdCore.startedService);

        AerInfoBean ad = (AerInfoBean) ((GridView) activity.findViewById(R.id.mainPage)).getAdapter().getItem(1);
        // Reports take the form key,flag,userid. An ad with id 7 would give "aer_7,0,u14", and the
        // installed wallpaper below gives "wall_1,1,u14".
        awaitReport("aer_" + ad.getId() + ",0,u14");

        MainGridTest.installPackage("com.example.wall1");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wall1")));
        awaitReport("wall_1,1,u14");

        // Backdating startTime by 5000 ms must make destroy report 5 seconds.
        activity.startTime = System.currentTimeMillis() - 5000;
        controller.pause().stop().destroy();
        assertEquals(5L, AdCore.reportedSeconds);
    }
}
