/*
 * Robolectric test of the first-launch guide: it starts hidden, appears once the grid is laid out,
 * takes its size from the first card's icon, and hides on a tap. AppConfig's static fields outlive
 * activities, so they are reset before and after the test to keep runs in one JVM independent.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    @After
    public void resetConfig() {
        AppConfig.launchCount = 0;
        AppConfig.displayMode = 0;
        AppConfig.cardWidth = 0;
        AppConfig.cardHeight = 0;
    }

    @Test
    public void firstLaunchShowsGuideSizedToFirstCardAndTapHidesIt() throws Exception {
        AppTestSupport.startServer();
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // With the count reset to 0, one IndexActivity setup makes it exactly 1, which counts as a
        // first launch.
        assertEquals(1, AppConfig.launchCount);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return index.handler.hasCallbacks(index.delayedTask);
            }
        });
        AppTestSupport.idleFor(2000);
        Intent next = shadowOf(index).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View guide = main.findViewById(R.id.guide_lay);
        // Hidden until the grid has measured its first card.
        assertEquals(View.GONE, guide.getVisibility());
        // Lets layout and the guide's posted work run.
        AppTestSupport.idleFor(500);

        GridView grid = (GridView) main.findViewById(R.id.mainPage);
        View firstIcon = ((GridItemHolder) grid.getChildAt(0).getTag()).iconView;
        assertTrue(firstIcon.getWidth() > 0);
        // AppConfig holds the first icon's measured size, which the guide layout reads.
        assertEquals(firstIcon.getWidth(), AppConfig.cardWidth);
        assertEquals(firstIcon.getHeight(), AppConfig.cardHeight);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide image is 8 dp wider than a card: a 300 px card at density 2 gives 300 + 16 =
        // 316.
        assertEquals(AppConfig.cardWidth + ScreenUtil.dpToPx(main, 8F),
                main.findViewById(R.id.index_guide_image1).getLayoutParams().width);

        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }
}
