/*
 * Robolectric run that starts the app from IndexActivity against the local catalogue server and
 * prints what it finds, asserting nothing. It waits until IndexActivity has queued its delayed
 * task. Advancing the clock runs that task, which starts the next activity; MainActivity is then
 * built from that intent, and one line is printed per grid card.
 */
package com.fendetra.element;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.l20160708.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the app started as Android would, from its launcher IndexActivity,
 * with the stand-in server on loopback; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        System.out.println("== IndexActivity");
        printTexts(index.getWindow().getDecorView());
        // Idles the main looper until delayedTask is queued, at most 10 s. The result is ignored,
        // so a timeout only surfaces in the following steps.
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return index.handler.hasCallbacks(index.delayedTask);
            }
        });
        // Moves the paused clock 2 s forward so the delayed task runs and records the next
        // activity.
        AppTestSupport.idleFor(2000);
        Intent next = shadowOf(index).getNextStartedActivity();
        // Prints "0" when no user id was stored.
        System.out.println("user id: " + index.prefs.getString("userid", "0"));
        // Robolectric only records started activities, so the recorded intent is used to build the
        // next screen by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets posted layout and loading work run before the grid is read.
        AppTestSupport.idleFor(100);
        System.out.println("== " + main.getClass().getSimpleName());
        GridView grid = (GridView) main.findViewById(R.id.mainPage);
        for (int i = 0; i < grid.getChildCount(); i++) {
            GridItemHolder holder = (GridItemHolder) grid.getChildAt(i).getTag();
            // A hidden title marks a recommend card; every other card prints its title and action
            // button text.
            System.out.println("card " + i + ": " + (holder.titleText.getVisibility() == View.VISIBLE
                    ? holder.titleText.getText() + " [" + holder.actionButton.getText() + "]" : "(recommend)"));
        }
    }

    private static void printTexts(View view) {
        // Depth-first walk; buttons are TextViews too, so their labels print as well.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
