/*
 * Follows the recommend card from the main grid to the push screen, then checks the push grid's
 * order. Before that check, the saved catalogue is replaced by six generated wallpapers, and only
 * the third is downloaded. The intent captured from the click is reused to build PushActivity, so
 * the screen starts as it would from that card. The expected keys put ads at positions 0 and 6,
 * the downloaded wall_3 before the other wallpapers, and the rest in id order.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.l20160708.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void recommendCardOpensPushWithAdDownloadedThenRestWithAds() throws Exception {
        AppTestSupport.startServer();
        MainGridTest.saveCatalogue();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        // The recommend card is taken as the main grid's last laid-out child.
        GridView mainGrid = (GridView) main.findViewById(R.id.mainPage);
        ((GridItemHolder) mainGrid.getChildAt(mainGrid.getChildCount() - 1).getTag()).iconView.performClick();
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), push.getComponent().getClassName());

        // six catalogue wallpapers, the third downloaded
        JSONObject entry = new JSONArray(new String(Files.readAllBytes(
                new File("stubs/data/picture_list.json").toPath()), "UTF-8")).getJSONObject(0);
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 6; i++) {
            // Each entry copies the first stub entry through a toString round trip, so the puts
            // never change the template. The id, packname and apk then get the number i.
            list.put(new JSONObject(entry.toString()).put("id", "" + i).put("packname", "com.example.wall" + i)
                    .put("apk", "http://files.example/apk/wall" + i + ".apk"));
        }
        // The catalogue is replaced after the main screen has loaded, so only the push screen sees
        // the six entries.
        AssetTextReader.saveText(RuntimeEnvironment.getApplication(), list.toString(), "wallpaper");
        Files.copy(new File("stubs/data/apk/wall3.apk").toPath(),
                new File(MainGridTest.downloadDir("wallpaper"), "wall3.apk").toPath());

        PushActivity activity = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.pushPage);
        // Matches by prefix, because ad keys carry the ad's id after "aer_".
        String[] expected = {"aer_", "wall_3", "wall_1", "wall_2", "wall_4", "wall_5", "aer_", "wall_6"};
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // getView with a null convertView builds every position, including ones a laid-out
            // grid would not show.
            String key = ((GridItemHolder) grid.getAdapter().getView(i, null, grid).getTag()).itemKey;
            assertTrue(key, key.startsWith(expected[i]));
        }

        // The home wall layout must open HomeWallActivity, and push_back must finish the push
        // screen.
        activity.findViewById(R.id.home_wall_lay).performClick();
        assertEquals(HomeWallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.push_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
