/*
 * Builds MainActivity over a saved catalogue and a download folder holding two full APK copies and
 * one three-byte file, with one package installed. It then checks the order of the main grid's
 * items and each card's button label. The static helpers are shared with the other tests: they
 * save the stub JSON through AssetTextReader, create the download folder, and register bare
 * packages. The last step hands a recommend-card view to the ad position and checks that hidden
 * parts come back.
 */
package com.fendetra.element;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.dao.RecommendBean;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.l20160708.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest {

    /**
     * Reads the stub files relative to the working directory and decodes them as UTF-8. The index
     * file is saved under "acer" and the picture list under "wallpaper".
     */
    static void saveCatalogue() throws Exception {
        AssetTextReader.saveText(RuntimeEnvironment.getApplication(),
                new String(Files.readAllBytes(new File("stubs/data/picture_index.json").toPath()), "UTF-8"), "acer");
        AssetTextReader.saveText(RuntimeEnvironment.getApplication(),
                new String(Files.readAllBytes(new File("stubs/data/picture_list.json").toPath()), "UTF-8"), "wallpaper");
    }

    /**
     * Builds the path livewallpaper365/download/<kind> under external storage. The result of
     * mkdirs is ignored, so calling it for a folder that already exists is harmless.
     */
    static File downloadDir(String kind) {
        File dir = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/" + kind);
        dir.mkdirs();
        return dir;
    }

    /**
     * Only packageName is set, so the package has no activities unless a test adds one, as
     * HomeWallTest does.
     */
    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Maps each laid-out card's itemKey to its button text. Cards not laid out are missing from
     * the map, and a repeated key keeps the last text.
     */
    static Map buttonTexts(GridView grid) {
        Map texts = new HashMap();
        for (int i = 0; i < grid.getChildCount(); i++) {
            GridItemHolder holder = (GridItemHolder) grid.getChildAt(i).getTag();
            texts.put(holder.itemKey, holder.actionButton.getText().toString());
        }
        return texts;
    }

    @Test
    public void gridShowsOwnCardAdWallpapersAndRecommendWithEachState() throws Exception {
        AppTestSupport.startServer();
        saveCatalogue();
        File dir = downloadDir("wallpaper");
        // wall1 and wall3 are full copies. wall2 gets only three bytes, and its button is expected
        // to read R.string.load.
        Files.copy(new File("stubs/data/apk/wall1.apk").toPath(), new File(dir, "wall1.apk").toPath());
        Files.copy(new File("stubs/data/apk/wall3.apk").toPath(), new File(dir, "wall3.apk").toPath());
        FileOutputStream partial = new FileOutputStream(new File(dir, "wall2.apk"));
        partial.write(new byte[]{'P', 'K', 3});
        partial.close();
        // Only wall1 is installed. It is expected to show R.string.star, and the downloaded but
        // not installed wall3 is expected to show R.string.uninstall.
        installPackage("com.example.wall1");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);
        GridView grid = (GridView) activity.findViewById(R.id.mainPage);

        // The six positions are the own card at 0, the ad at 1, three catalogue wallpapers at 2 to
        // 4, and the recommend card at 5.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(activity.getPackageName(), ((WallpaperInfoBean) grid.getAdapter().getItem(0)).getPackageName());
        assertEquals(AerInfoBean.class, grid.getAdapter().getItem(1).getClass());
        assertEquals(RecommendBean.class, grid.getAdapter().getItem(5).getClass());
        // Position i holds id i - 1, so position 2 holds "1" and position 4 holds "3", keeping the
        // catalogue's order.
        for (int i = 2; i <= 4; i++) {
            assertEquals(String.valueOf(i - 1), ((WallpaperInfoBean) grid.getAdapter().getItem(i)).getId());
        }
        Map texts = buttonTexts(grid);
        // The own card and the ad card are read by child index rather than through texts, since
        // their keys are not known names.
        assertEquals(activity.getString(R.string.install), ((GridItemHolder) grid.getChildAt(0).getTag()).actionButton.getText().toString());
        assertEquals(activity.getString(R.string.star), texts.get("wall_1"));
        assertEquals(activity.getString(R.string.load), texts.get("wall_2"));
        assertEquals(activity.getString(R.string.uninstall), texts.get("wall_3"));
        assertEquals(activity.getString(R.string.unload), texts.get(((GridItemHolder) grid.getChildAt(1).getTag()).itemKey));

        // The grid hands the recommend card's view back for the ad card: its title and button show again.
        View recycled = grid.getAdapter().getView(5, null, grid);
        // getView(5, null) builds a fresh recommend view outside the layout, which is then passed
        // as the convertView for position 1.
        GridItemHolder ad = (GridItemHolder) grid.getAdapter().getView(1, recycled, grid).getTag();
        assertEquals(View.VISIBLE, ad.titleText.getVisibility());
        assertEquals(View.VISIBLE, ad.actionButton.getVisibility());
    }
}
