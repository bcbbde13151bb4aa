/*
 * Builds a grid of wallpaper entries from two cached JSON texts, read through AssetTextReader
 * under the keys "acer" and "wallpaper". onCreate registers a package added/removed receiver,
 * binds views, fills wallpaperList through loadData, and only then creates the adapter and
 * attaches a WallpaperChangeListener to the receiver. The two parsed pools, pictureBeans and
 * wallpaperBeans, are what addByPackage draws from. addByPackage lists an entry only when its
 * package is an installed live wallpaper or is reported by the receiver's listener.
 * removeByPackage and hasPackage read and edit wallpaperList; removeByPackage needs the adapter,
 * so it can only run after onCreate has built it.
 */
package com.fendetra.element;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.receiver.PackageChangeReceiver;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.l20160708.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HomeWallActivity extends Activity {

    /**
     * Display list; loadData always puts this app's own description entry first, and elements are
     * checked with instanceof because the list is raw.
     */
    ArrayList wallpaperList = new ArrayList();
    private GridView gridView;
    HomeWallAdapter adapter;
    private PackageChangeReceiver receiver;
    private ImageView backIcon;
    private LinearLayout backLayout;
    /**
     * Pool parsed from the "picture" array inside the "acer" text.
     */
    private ArrayList pictureBeans = new ArrayList();
    /**
     * Pool parsed from the top-level array of the "wallpaper" text.
     */
    private ArrayList wallpaperBeans = new ArrayList();

    private void registerPackageReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry package: URIs, so without this data scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAdapter(HomeWallAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    /**
     * Example: if the pools hold entries for this app, for installed wallpaper B and for
     * uninstalled C, the list ends as [own entry, B]. addByPackage(own) drops own-package entries
     * from the pools, and loadInstalledWallpapers adds B. If both texts parse to nothing, the own
     * entry is the only item.
     */
    private void loadData() {
        parsePictures(AssetTextReader.readText(this, "acer"));
        parseWallpapers(AssetTextReader.readText(this, "wallpaper"));
        if (pictureBeans.size() > 0 || wallpaperBeans.size() > 0) {
            wallpaperList.add(new WallpaperInfoBean(getString(R.string.description),
                    getPackageName()));
            addByPackage(getPackageName());
            loadInstalledWallpapers();
        } else {
            wallpaperList.add(new WallpaperInfoBean(getString(R.string.description),
                    getPackageName()));
        }
    }

    private void loadInstalledWallpapers() {
        // Finds every service declaring the live wallpaper interface, with metadata, so that
        // WallpaperInfo can read each one's wallpaper XML.
        List list = getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE),
                PackageManager.GET_META_DATA);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo ri = (ResolveInfo) list.get(i);
            ServiceInfo si = ri.serviceInfo;
            WallpaperInfo info;
            try {
                // WallpaperInfo parses the service's metadata XML; services whose metadata can't
                // be read or parsed are logged and skipped, not shown.
                info = new WallpaperInfo(this, ri);
            } catch (XmlPullParserException e) {
                Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
                continue;
            } catch (IOException e) {
                Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
                continue;
            }
            // The own package is skipped because loadData has already added its entry.
            if (!info.getPackageName().equals(getPackageName())) {
                addByPackage(info.getPackageName());
            }
        }
    }

    private void bindViews() {
        gridView = (GridView) findViewById(R.id.homePage);
        backLayout = (LinearLayout) findViewById(R.id.home_wall_back);
        backIcon = (ImageView) findViewById(R.id.home_wall_back_icon);
    }

    private void parsePictures(String s) {
        // Null or empty text leaves the pool unchanged.
        if (null != s && !s.equals("")) {
            try {
                // Needs an object holding a "picture" array, and each item needs all seven string
                // keys. A missing key throws, and the catch below keeps only the items parsed
                // before the failure.
                JSONArray array = new JSONObject(s).getJSONArray("picture");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WallpaperInfoBean bean = new WallpaperInfoBean(obj.getString("id"),
                            obj.getString("name"), obj.getString("image"), obj.getString("apk"),
                            obj.getString("packname"), obj.getString("version"),
                            obj.getString("versioncode"));
                    pictureBeans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseWallpapers(String s) {
        if (null != s && !s.equals("")) {
            try {
                // Same item format as parsePictures, but the text must be a bare JSON array.
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WallpaperInfoBean bean = new WallpaperInfoBean(obj.getString("id"),
                            obj.getString("name"), obj.getString("image"), obj.getString("apk"),
                            obj.getString("packname"), obj.getString("version"),
                            obj.getString("versioncode"));
                    wallpaperBeans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeByPackage(String name) {
        // Uses the iterator's own remove so entries can be deleted mid-loop without a
        // ConcurrentModificationException; entries that aren't WallpaperInfoBean are left alone.
        Iterator i = wallpaperList.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj instanceof WallpaperInfoBean) {
                WallpaperInfoBean info = (WallpaperInfoBean) obj;
                if (info.getPackageName().equals(name)) {
                    i.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void addByPackage(String name) {
        // For this app's package, matches are dropped from the pools rather than listed. Picture
        // entries are added without a duplicate check.
        for (int i = 0; i < pictureBeans.size(); i++) {
            if (name.equals(((WallpaperInfoBean) pictureBeans.get(i)).getPackageName())) {
                if (name.equals(getPackageName())) {
                    pictureBeans.remove(i);
                } else {
                    wallpaperList.add(pictureBeans.get(i));
                }
            }
        }
        for (int i = 0; i < wallpaperBeans.size(); i++) {
            if (name.equals(((WallpaperInfoBean) wallpaperBeans.get(i)).getPackageName())) {
                if (name.equals(getPackageName())) {
                    wallpaperBeans.remove(i);
                } else if (!hasPackage(name)) {
                    wallpaperList.add(wallpaperBeans.get(i));
                }
            }
        }
    }

    /**
     * Linear scan of wallpaperList; true as soon as any bean's package equals name.
     */
    public boolean hasPackage(String name) {
        Iterator i = wallpaperList.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj instanceof WallpaperInfoBean) {
                WallpaperInfoBean info = (WallpaperInfoBean) obj;
                if (name.equals(info.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_wall);
        ActivityCollector.getInstance().addActivity(this);
        // The receiver must exist before registerPackageReceiver registers it.
        receiver = new PackageChangeReceiver();
        registerPackageReceiver();
        bindViews();
        backLayout.setOnClickListener(new BackClickListener(this));
        backIcon.setOnClickListener(new BackIconClickListener(this));
        // The list is filled before the adapter is created and bound.
        loadData();
        adapter = new HomeWallAdapter(this);
        bindAdapter(adapter);
        // Build.VERSION.SDK is the API level as a string; setOverScrollMode exists only from API
        // 9, hence the check for above 8.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8) {
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        receiver.setListener(new WallpaperChangeListener(this));
    }

    protected void onDestroy() {
        if (null != receiver) {
            // Unregistered before super.onDestroy so the receiver isn't left registered after the
            // activity is gone.
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

}
