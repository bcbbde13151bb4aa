/*
 * Builds a grid of wallpaper and ad entries and keeps it in step with package and service
 * broadcasts. onCreate registers two receivers, reads the "acer" and "wallpaper" asset texts into
 * bean lists, filters and reorders them, and fills displayItems, which is handed to
 * PushGridAdapter. Items are keyed by strings of the form "wall_<id>" or "aer_<id>". The same key
 * is sent to AdManager when reporting, matched against each visible row's GridItemHolder.itemKey
 * by updateItemText, and parsed back by findItemByTag for installItem. The "setinfo" preferences
 * supply the user id and the "inslook" flag.
 */
package com.fendetra.element;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.adapter.PushGridAdapter;
import com.fendetra.element.app.ManageService;
import com.fendetra.element.app.BaseActivity;
import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.receiver.PackageChangeReceiver;
import com.fendetra.element.receiver.ServiceActionReceiver;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.AdManager;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.BitmapLoader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.element.wallpaper.InstallDialog;
import com.fendetra.element.wallpaper.RandomUtil;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;
import com.lllfy.newad.core.AdCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PushActivity extends BaseActivity {
    private GridView gridView;
    private PushGridAdapter adapter;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private LinearLayout homeWallLayout;
    private ImageView homeWallIcon;
    /**
     * Filled from the "picture" array of the "acer" text and pruned by removePackageItems; the
     * grid itself is built from the other two lists.
     */
    private ArrayList pictureBeans = new ArrayList();
    /**
     * Wallpaper entries from the "wallpaper" asset text; initData prunes them or moves some into
     * displayItems, and mixInAds interleaves the rest with ads.
     */
    private ArrayList wallpaperBeans = new ArrayList();
    /**
     * Ad entries from the "aer" array; loadAd takes one out at random, and mixInAds reads the
     * remaining ones from index 0 upward.
     */
    private ArrayList aerBeans = new ArrayList();
    /**
     * Mixed AerInfoBean and WallpaperInfoBean objects in grid order; the adapter is built on this
     * list, and the lookups by tag and by package name scan it.
     */
    private List displayItems = new ArrayList();
    /**
     * Assigned in initViews, so reading userId and calling markFavorite depend on initViews having
     * run first.
     */
    public SharedPreferences preferences;
    /**
     * Read from the "userid" preference, defaulting to "0", and passed with every reportEvent call
     * in this class.
     */
    public  String userId;
    private PackageChangeReceiver packageReceiver;
    private ServiceActionReceiver serviceReceiver;
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.push);
        ActivityCollector.getInstance().addActivity(this);
        // Receivers are created and registered here, but their listeners are attached only at the
        // end of onCreate.
        serviceReceiver = new ServiceActionReceiver();
        packageReceiver = new PackageChangeReceiver();
        registerReceivers();
        packageManager = getPackageManager();
        initViews();
        // Needs preferences, which initViews assigns; moving this line above initViews would throw
        // a NullPointerException.
        userId = preferences.getString("userid", "0");
        // Config must be parsed before initData, because initData only filters and rearranges the
        // lists filled here.
        loadConfigFiles();
        initData();
        // Built after initData so the adapter starts with the finished list.
        adapter = new PushGridAdapter(this, displayItems);
        setGridAdapter(adapter);
        // setOverScrollMode exists from API level 9, so it is only called when the SDK number is
        // above 8.
        if(Integer.valueOf(android.os.Build.VERSION.SDK)>8){
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        serviceReceiver.setListener(new PushEventListener(this));
        packageReceiver.setListener(new PackageEventListener(this));
    }

    private void registerReceivers() {
        try {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: data URI, so this filter only
            // matches them once the scheme is added.
            filter1.addDataScheme("package");
            registerReceiver(packageReceiver, filter1);
            IntentFilter filter2 = new IntentFilter();
            filter2.addAction(ManageService.BROADCAST_ACTION);
            registerReceiver(serviceReceiver, filter2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConfigFiles() {
        // The "acer" text must be a JSON object holding "aer" and "picture" arrays, while
        // "wallpaper" is a plain JSON array.
        parseAerConfig(AssetTextReader.readText(this, "acer"));
        parseWallpaperConfig(AssetTextReader.readText(this, "wallpaper"));
    }

    private void initData() {
        // Order matters: this app's own package is dropped first, then ads whose package is
        // installed, before loadAd picks from what remains.
        removePackageItems(getPackageName());
        removeInstalledAerItems();
        // displayItems is still empty here, so a chosen ad always becomes the first grid entry.
        loadAd();
        // Drops wallpapers whose package already provides an installed live wallpaper service.
        loadWallpaperServices();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            moveDownloadedWallpapers();
        mixInAds();
    }

    // Inserts an ad item before every sixth entry while wallpapers are added
    private void mixInAds() {
        int count = 0;
        for (int i = 0; i < wallpaperBeans.size(); i++) {
            // Slots fall where displayItems.size() is a multiple of 6 at that moment. With an
            // empty list, 3 ads and 12 wallpapers, ads land at indices 0, 6 and 12. If loadAd
            // already put one ad at index 0, the first check sees size 1 and the next ad goes to
            // index 6.
            if (AdCore.isAdEnabled(this) && displayItems.size() % 6 == 0) {
                if (count < aerBeans.size()) {
                    displayItems.add(aerBeans.get(count));
                    AdManager.getInstance().reportEvent(aerBeans.get(count), 0, "aer_" + ((AerInfoBean) aerBeans.get(count)).getId(), userId);
                }
                // count advances even after the ads run out. The slot then passes with no ad, the
                // wallpaper makes the size 6k+1, and the check does not fire again until the next
                // multiple.
                count++;
            }
            displayItems.add(wallpaperBeans.get(i));
        }
    }

    private void moveDownloadedWallpapers() {
        // Files are looked up under the name FileNameHelper derives from each bean's download URL.
        String downloadDirPath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper";
        for (int i = 0; i < wallpaperBeans.size(); i++) {
            String apkFilePath = downloadDirPath + File.separator + FileNameHelper.getFileName(((WallpaperInfoBean) wallpaperBeans.get(i)).getDownloadUrl());
            if (AssetTextReader.fileExists(apkFilePath)) {
                // remove(i) shifts later entries down, so i is stepped back to test the entry that
                // moved into slot i.
                displayItems.add(wallpaperBeans.remove(i));
                i--;
            }
        }
    }

    private void loadWallpaperServices() {
        // GET_META_DATA is needed because WallpaperInfo parses each service's wallpaper meta-data.
        List resolveList = packageManager.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (int i = 0; i < resolveList.size(); i++) {
            ResolveInfo resolveInfo = (ResolveInfo) resolveList.get(i);
            ServiceInfo si = resolveInfo.serviceInfo;
            WallpaperInfo wi;
            try {
                // A service whose wallpaper description fails to parse is logged and skipped, and
                // its package keeps its entries.
                wi = new WallpaperInfo(this, resolveInfo);
            } catch (XmlPullParserException e) {
                Log.e("PushActivity", "Skipping wallpaper " + si, e);
                continue;
            } catch (IOException e) {
                Log.e("PushActivity", "Skipping wallpaper " + si, e);
                continue;
            }
            // initData already removed this app's own package, so only other packages are passed
            // on.
            if (!wi.getPackageName().equals(getPackageName())) {
                removePackageItems(wi.getPackageName());
            }
        }
    }

    private void setGridAdapter(PushGridAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        // The paths are static: they are derived only while either one is still null, and then
        // kept for later screens.
        if (AppConfig.imageDir == null || AppConfig.updateDir == null) {
            String packName = getPackageName();
            // lastIndexOf keeps the last segment with its leading dot, so package "a.b.c" gives
            // "/livewallpaper365/.c/image".
            packName = packName.substring(packName.lastIndexOf("."));
            Log.e("PushActivity",packName);
            AppConfig.imageDir = "/livewallpaper365/" + packName + "/image";
            AppConfig.updateDir = "/livewallpaper365/" + packName + "/update";
        }

        // Screen size is static and shared; it is measured only while a dimension is still 0.
        if (ScreenUtil.screenWidth == 0 || ScreenUtil.screenHeight == 0) {
            ScreenUtil.init(this);
        }

        // SettingActivity opens the same "setinfo" file.
        preferences = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
        gridView = (GridView) findViewById(R.id.pushPage);
        backLayout = (LinearLayout) findViewById(R.id.push_back);
        // The back row and its icon both close this screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backIcon = (ImageView) findViewById(R.id.push_back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        homeWallLayout = (LinearLayout) findViewById(R.id.home_wall_lay);
        // The row and its icon both call BitmapLoader.setHomeWallpaper.
        homeWallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapLoader.setHomeWallpaper(PushActivity.this);
            }
        });
        homeWallIcon = (ImageView) findViewById(R.id.home_wall_icon);
        homeWallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapLoader.setHomeWallpaper(PushActivity.this);
            }
        });
    }

    public void loadAd() {
        // Adds nothing when ads are disabled or aerBeans is empty. The chosen ad is removed from
        // aerBeans, so mixInAds no longer reaches it.
        if (AdCore.isAdEnabled(this) && aerBeans.size() > 0) {
            int index = RandomUtil.nextInt(aerBeans.size());
            AerInfoBean aerInfoBean = (AerInfoBean) aerBeans.get(index);
            displayItems.add(aerBeans.remove(index));
            // Event code 0 is sent for each ad put into the grid, here and in mixInAds.
            AdManager.getInstance().reportEvent(aerInfoBean, 0, "aer_" + aerInfoBean.getId(), userId);
        }
    }

    /**
     * Acts on the first display item of either type whose package equals packname: it reports
     * event code 1 with that item's tag and sets that row's button text to R.string.star. Only a
     * wallpaper also opens InstallDialog, unless "inslook" is false. If an ad and a wallpaper
     * share the package, whichever comes first in displayItems wins.
     */
    public void markFavorite(String packname) {
        Object item;
        for (int index = 0; index < displayItems.size(); index++) {
            item = displayItems.get(index);
            if (item instanceof WallpaperInfoBean && ((WallpaperInfoBean) item).getPackageName().equals(packname)) {
                AdManager.getInstance().reportEvent(item, 1, "wall_" + ((WallpaperInfoBean) item).getId(), userId);
                updateItemText("wall_" + ((WallpaperInfoBean) item).getId(), getString(R.string.star));
                if (preferences.getBoolean("inslook", true)) {
                    InstallDialog.show(this);
                }
                break;

            } else if (item instanceof AerInfoBean && ((AerInfoBean) item).getPackageName().equals(packname)) {
                AdManager.getInstance().reportEvent(item, 1, "aer_" + ((AerInfoBean) item).getId(), userId);
                updateItemText("aer_" + ((AerInfoBean) item).getId(), getString(R.string.star));
                break;
            }
        }
    }

    /**
     * Only rows currently attached to the grid are its children, so a row out of view is not
     * changed by this call. Each child's tag must hold a GridItemHolder for the cast and itemKey
     * read to work. A null tag matches nothing.
     */
    final void updateItemText(String tag, String text) {
        View itemView;
        GridItemHolder viewHolder;
        for (int index = 0; index < gridView.getChildCount(); index++) {
            itemView = gridView.getChildAt(index);
            viewHolder = (GridItemHolder) itemView.getTag();
            if (tag != null && tag.equals(viewHolder.itemKey)) {
                viewHolder.actionButton.setText(text);
            }
        }
    }

    /**
     * The id is the text after the first underscore, and the prefix picks the bean type. "wall_12"
     * matches a WallpaperInfoBean with id "12" but not an AerInfoBean with that id. A tag with no
     * underscore keeps the whole tag as id and contains neither prefix, so null is returned.
     */
    public Object findItemByTag(String tag) {
        String id = tag.substring(tag.indexOf("_") + 1);
        WallpaperInfoBean wallpaperInfoBean;
        AerInfoBean aerInfoBean;
        for (int i = 0; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof WallpaperInfoBean) {
                wallpaperInfoBean = (WallpaperInfoBean) displayItems.get(i);
                if (wallpaperInfoBean.getId().equals(id) && tag.contains("wall_")) {
                    return wallpaperInfoBean;
                }
            } else if (displayItems.get(i) instanceof AerInfoBean) {
                aerInfoBean = (AerInfoBean) displayItems.get(i);
                if (aerInfoBean.getId().equals(id) && tag.contains("aer_")) {
                    return aerInfoBean;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the item by tag and passes its file name to ApkInstaller along with the wallpaper
     * or aer download folder. A tag that matches nothing does nothing.
     */
    final void installItem(String tag) {
        String storage = Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper";
        String aerStorage = Environment.getExternalStorageDirectory() + "/livewallpaper365/download/aer";
        Object item = findItemByTag(tag);
        if (item != null) {
            if (item instanceof WallpaperInfoBean) {
                ApkInstaller.install(this, storage, FileNameHelper.getFileName(((WallpaperInfoBean) item).getDownloadUrl()));
            } else {
                ApkInstaller.install(this, aerStorage, FileNameHelper.getFileName(((AerInfoBean) item).getDownloadUrl()));
            }

        }
    }

    /**
     * Removes ads whose package ApkInstaller reports as installed, stepping i back after each
     * removal so no entry is skipped.
     */
    public void removeInstalledAerItems() {
        for (int i = 0; i < aerBeans.size(); i++) {
            if (ApkInstaller.isInstalled(this, ((AerInfoBean) aerBeans.get(i)).getPackageName())) {
                aerBeans.remove(i);
                i--;
            }
        }
    }

    /**
     * Drops entries for packageName from both lists, stepping i back after each removal. Only
     * wallpaperBeans names are trimmed before comparing, so "com.x " matches there but not in
     * pictureBeans.
     */
    public void removePackageItems(String packageName) {
        int i;
        for (i = 0; i < pictureBeans.size(); i++) {
            if (packageName.equals(((WallpaperInfoBean) pictureBeans.get(i)).getPackageName())) {
                pictureBeans.remove(i);
                i--;
            }
        }
        for (i = 0; i < wallpaperBeans.size(); i++) {
            if (packageName.equals(((WallpaperInfoBean) wallpaperBeans.get(i)).getPackageName().trim())) {
                wallpaperBeans.remove(i);
                i--;
            }
        }
    }

    /**
     * Both arrays are fetched before either loop, so a missing key adds nothing at all. Pictures
     * are read first, so an error among them also adds no ads. Any exception is printed, and
     * entries added before it are kept.
     */
    private void parseAerConfig(String json) {
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("aer");
            JSONArray jsonArray1 = new JSONObject(json).getJSONArray("picture");
            JSONObject  jsonObject;
            WallpaperInfoBean wallpaperInfoBean;
            AerInfoBean aerInfoBean;
            for (int i = 0; i < jsonArray1.length(); i++) {
                jsonObject = jsonArray1.getJSONObject(i);
                wallpaperInfoBean = new WallpaperInfoBean(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("image"), jsonObject.getString("apk"), jsonObject.getString("packname"), jsonObject.getString("version"),jsonObject.getString("versioncode"));
                pictureBeans.add(wallpaperInfoBean);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                aerInfoBean = new AerInfoBean(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("type"), jsonObject.getString("url"), jsonObject.getString("packname"), jsonObject.getString("image"));
                aerBeans.add(aerInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries have the same shape as the "picture" array; a malformed entry stops parsing there
     * and keeps the earlier ones.
     */
    private void parseWallpaperConfig(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            WallpaperInfoBean wallpaperInfoBean;
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                wallpaperInfoBean = new WallpaperInfoBean(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("image"), jsonObject.getString("apk"), jsonObject.getString("packname"), jsonObject.getString("version"),jsonObject.getString("versioncode"));
                wallpaperBeans.add(wallpaperInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers from registerReceivers, so no package or service broadcast
        // reaches this activity after it is destroyed.
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }


        super.onDestroy();
    }
}
