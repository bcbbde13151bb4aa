/*
 * Robolectric test of HomeWallActivity's grid as a wallpaper package comes and goes. It saves the
 * catalogue and registers a fake package with a launcher activity, then expects one card until
 * ACTION_PACKAGE_ADDED arrives, two cards after it, and one again after ACTION_PACKAGE_REMOVED.
 * Clicks on the cards are checked against the next activity the shadow recorded. The back icon
 * must finish the screen.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.GridView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.l20160708.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeWallTest {

    /**
     * Measures and lays out the grid at 1080x1920 so its adapter views exist as children, then
     * returns the GridItemHolder tag of child i. Index i must be a laid-out child, because
     * getChildAt returns null past the last one.
     */
    static GridItemHolder card(GridView grid, int i) {
        // Both specs are 0, which is UNSPECIFIED with size 0. The layout runs again on every call,
        // so children reflect any change to the adapter since the last call.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return (GridItemHolder) grid.getChildAt(i).getTag();
    }

    @Test
    public void showsOwnAndInstalledWallpapersOpensThemAndCloses() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        MainGridTest.installPackage("com.example.wall1");
        // Card 1's action button is expected to start exactly this component, so it gets a
        // MAIN/LAUNCHER filter that a launch-intent lookup for the package can resolve.
        ComponentName launcher = new ComponentName("com.example.wall1", "com.example.wall1.Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        HomeWallActivity activity = Robolectric.buildActivity(HomeWallActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.homePage);
        // The package is already installed here, yet the count must stay at one until the
        // broadcast below is received.
        assertEquals(1, grid.getAdapter().getCount());

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wall1")));
        // Gives the receiver and any queued main-looper work 100 ms to run before the adapter is
        // read.
        AppTestSupport.idleFor(100);
        assertEquals(2, grid.getAdapter().getCount());
        // The second card's title must be "Element Fire", a text the test expects the app to take
        // from the saved catalogue.
        assertEquals("Element Fire", card(grid, 1).titleText.getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        // Card 0 is the app's own card. Its icon opens the settings and its action button opens
        // the setup guide, while card 1's button launches the installed package.
        card(grid, 0).iconView.performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // click just before it.
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        card(grid, 0).actionButton.performClick();
        assertEquals(SetWallpaperGuidence.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        card(grid, 1).actionButton.performClick();
        assertEquals(launcher, shadow.getNextStartedActivity().getComponent());

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wall1")));
        AppTestSupport.idleFor(100);
        assertEquals(1, grid.getAdapter().getCount());

        // The back icon must finish the activity.
        activity.findViewById(R.id.home_wall_back_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
