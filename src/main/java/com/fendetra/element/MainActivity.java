/*
 * Main screen: a grid of displayItems mixing WallpaperInfoBean, AerInfoBean and RecommendBean
 * entries, shown by WallpaperListAdapter. onCreate registers package and service-broadcast
 * receivers and loads flags and the user id. It parses the cached "acer" text into the wallpapers
 * and aers pools and the "wallpaper" text into fetchedWallpapers. It then shows either just the
 * own entry and a recommend tile, or a full list from setupLists. Items are keyed as "wall_<id>"
 * or "aer_<id>", the form shared by findItem, installItem, onItemStar and setGridItemText.
 * onDestroy reports session length in seconds, unregisters both receivers and stops ManageService.
 */
package com.fendetra.element;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendetra.element.adapter.GridItemHolder;
import com.fendetra.element.adapter.WallpaperListAdapter;
import com.fendetra.element.app.BaseActivity;
import com.fendetra.element.app.ManageService;
import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.dao.RecommendBean;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.promo.PromoStatusUtil;
import com.fendetra.element.receiver.PackageChangeReceiver;
import com.fendetra.element.receiver.ServiceActionReceiver;
import com.fendetra.element.service.MyService;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.AdManager;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.element.wallpaper.InstallDialog;
import com.fendetra.element.wallpaper.RandomUtil;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.element.wallpaper.ShortcutUtil;
import com.fendetra.element.wallpaper.UpdateManager;
import com.fendetra.l20160708.R;
import com.lllfy.newad.core.AdCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends BaseActivity {
    private GridView mainGrid;
    WallpaperListAdapter adapter;
    private ServiceActionReceiver serviceReceiver;
    private PackageChangeReceiver packageReceiver;
    private PackageManager packageManager;
    /**
     * Candidate wallpapers from the "picture" array; setupLists removes this app's, installed and
     * downloaded ones before choosing.
     */
    private ArrayList wallpapers = new ArrayList();
    /**
     * Entries from the "aer" array; installed ones are removed before one is picked at random.
     */
    private ArrayList aers = new ArrayList();
    private ArrayList fetchedWallpapers = new ArrayList();
    /**
     * In setupLists order: own entry, an optional aer, downloaded wallpapers, up to five chosen
     * wallpapers, and the recommend tile last.
     */
    private List displayItems = new ArrayList();
    public int currentIndex = 0;
    public String userId;
    public SharedPreferences prefs;
    Handler handler = new MainHandler(this);
    public Runnable refreshTask = new RefreshTask(this);
    public long startTime;
    RelativeLayout guideLayout;
    private ImageView guideImage1;
    private ImageView guideImage2;
    private LinearLayout guide4Layout;

    /**
     * Only the grid's attached child views are scanned, so items scrolled out of view keep their
     * old text; each child's tag must be a GridItemHolder.
     */
    final void setGridItemText(String s, String s1) {
        int i = mainGrid.getChildCount();
        for (int j = 0; j < i; j++) {
            GridItemHolder griditemholder = (GridItemHolder) mainGrid.getChildAt(j).getTag();
            if (null != s && s.equals(griditemholder.itemKey)) {
                griditemholder.actionButton.setText(s1);
            }
        }

    }

    /**
     * Sizes the guide overlay from the card size plus padding. Example for guideImage2 on a 1080
     * px wide screen: 2*1080/7 = 308 px (integer division) plus 10 dp.
     */
    final void layoutGuide() {
        guideLayout.setVisibility(View.VISIBLE);
        guideImage1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(AppConfig.cardWidth
                + ScreenUtil.dpToPx(this, 8F), AppConfig.cardHeight + ScreenUtil.dpToPx(this, 3F)));
        guide4Layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(AppConfig.cardWidth
                + ScreenUtil.dpToPx(this, 8F), LinearLayout.LayoutParams.WRAP_CONTENT));
        guideImage2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                2 * ScreenUtil.screenWidth / 7 + ScreenUtil.dpToPx(this, 10F), ScreenUtil.dpToPx(this, 40F)));
    }

    private void startUpdateCheck() {
        UpdateManager manager = new UpdateManager(this);
        manager.checkUpdate();
    }

    /**
     * An unknown key does nothing. Wallpaper APKs are looked up under download/wallpaper and aer
     * APKs under download/aer, each file named from its download URL.
     */
    final void installItem(String key) {
        Object item = findItem(key);
        if (null != item) {
            if (item instanceof WallpaperInfoBean) {
                ApkInstaller.install(this,
                        Environment.getExternalStorageDirectory() + "/livewallpaper365/download/wallpaper",
                        FileNameHelper.getFileName(((WallpaperInfoBean) item).getDownloadUrl()));
            } else {
                ApkInstaller.install(this,
                        Environment.getExternalStorageDirectory() + "/livewallpaper365/download/aer",
                        FileNameHelper.getFileName(((AerInfoBean) item).getDownloadUrl()));
            }
        }
    }

    /**
     * packageManager is set before loadFromCache/setupLists because loadInstalledWallpapers uses
     * it, and both receivers exist before registerReceivers. With an empty wallpapers pool, aers
     * are ignored and only the own entry and recommend tile are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ActivityCollector.getInstance().addActivity(this);
        packageReceiver = new PackageChangeReceiver();
        serviceReceiver = new ServiceActionReceiver();
        registerReceivers();
        packageManager = getPackageManager();
        initViews();
        loadFromCache();
        if (wallpapers.size() == 0) {
            displayItems.add(new WallpaperInfoBean(getString(R.string.description),
                    getPackageName()));
            displayItems.add(new RecommendBean(R.drawable.plus_page, "\u63a8\u8350"));
        } else {
            setupLists();
        }
        adapter = new WallpaperListAdapter(this, displayItems);
        mainGrid.setAdapter(adapter);
        if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8) {
            mainGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        serviceReceiver.setListener(new MainEventListener(this));
        packageReceiver.setListener(new MainPackageCallback(this));
        // launchCount is set by IndexActivity; 1 means the first launch, and only then is
        // refreshTask posted.
        if (AppConfig.launchCount == 1) {
            handler.post(refreshTask);
        }
        if(AdCore.isAdEnabled(this)){
            // The "short" flag is set before the shortcut is made, so the shortcut is created at
            // most once while the flag persists; it also needs ads enabled and a non-zero promo
            // status.
            if(!AssetTextReader.isFlagSet(getApplicationContext(),"short")){
        		if(PromoStatusUtil.getStatus(getApplicationContext())!=0){
        			AssetTextReader.setFlag(getApplicationContext(), "short");
        			ShortcutUtil.createShortcut(this, PushActivity.class,
        	                getResources().getString(R.string.push_icon_name), R.drawable.icon);
        		}
        	}
        }
        if(PromoStatusUtil.getStatus(getApplicationContext())!=0){
    		startUpdateCheck();
    	}
        AdCore.start(this, MyActivity.class.getName(), null, MyService.class.getName());
        // Start of the session whose length onDestroy reports.
        startTime = System.currentTimeMillis();
    }

    private void initViews() {
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other resource
        // text means false.
        AppConfig.backgroundChange = Boolean.parseBoolean(getString(R.string.backgroung_change));
        AppConfig.clickChange = Boolean.parseBoolean(getString(R.string.click_change));
        AppConfig.soundChange = Boolean.parseBoolean(getString(R.string.sound_change));
        prefs = getSharedPreferences("setinfo", MODE_PRIVATE);
        mainGrid = (GridView) findViewById(R.id.mainPage);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_lay);
        // Alpha runs 0–255, so 80 is about 31% opacity.
        guideLayout.getBackground().setAlpha(80);
        guideImage1 = (ImageView) findViewById(R.id.index_guide_image1);
        guide4Layout = (LinearLayout) findViewById(R.id.guide4_lay);
        guideImage2 = (ImageView) findViewById(R.id.index_guide_image2);
        guideLayout.setOnClickListener(new GuideDismissListener(this));
        // "0" means no user id was ever stored by registration; the value is copied into
        // AppConfig.userId for other classes.
        userId = this.getSharedPreferences("setinfo", MODE_PRIVATE).getString("userid", "0");
        AppConfig.userId = userId;
    }

    private void loadFromCache() {
        parseAllData(AssetTextReader.readText(this, "acer"));
        parseWallpaperList(AssetTextReader.readText(this, "wallpaper"));
    }

    private void setupLists() {
        // Own-package entries leave the pool first so this app isn't listed twice. Installed aers
        // go before one is chosen, so addRandomAer can only pick an uninstalled one.
        removeByPackage(getPackageName());
        displayItems.add(new WallpaperInfoBean(getString(R.string.description), getPackageName()));
        removeInstalledAers();
        addRandomAer();
        loadInstalledWallpapers();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Downloaded wallpapers are moved out of the pool before buildDisplayList, so they
            // show in addition to the five chosen and are never chosen twice.
            moveDownloadedToList();
        }
        buildDisplayList();
        displayItems.add(new RecommendBean(R.drawable.plus_page, "\u63a8\u8350"));
    }

    private void moveDownloadedToList() {
        for (int i = 0; i < wallpapers.size(); i++) {
            if (AssetTextReader.fileExists(
                    Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365/download/wallpaper"
                            + File.separator
                            + FileNameHelper.getFileName(((WallpaperInfoBean) wallpapers.get(i)).getDownloadUrl()))) {
                displayItems.add(wallpapers.remove(i));
                // Steps back after removal so the element that shifted into index i is checked
                // next; without it, two downloaded entries in a row would leave the second one
                // unchecked.
                i--;
            }
        }
    }

    private void loadInstalledWallpapers() {
        List list = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo ri = (ResolveInfo) list.get(i);
            ServiceInfo si = ri.serviceInfo;
            WallpaperInfo info;
            try {
                info = new WallpaperInfo(this, ri);
            } catch (XmlPullParserException e) {
                Log.e("MainActivity", "Skipping wallpaper " + si, e);
                continue;
            } catch (IOException e) {
                Log.e("MainActivity", "Skipping wallpaper " + si, e);
                continue;
            }
            if (!info.getPackageName().equals(getPackageName())) {
                // Installed wallpapers leave the candidate pool here instead of being listed; the
                // own package was removed earlier.
                removeByPackage(info.getPackageName());
            }
        }
    }

    // Shows all wallpapers when fewer than five, otherwise five in a row from a random start, wrapping around.
    private void buildDisplayList() {
        if (wallpapers.size() < 5) {
            for (int i = 0; i < wallpapers.size(); i++) {
                displayItems.add(wallpapers.get(i));
            }
        } else {
            // With seven wallpapers and a start of 5, the indices taken are 5, 6, 0, 1, 2.
            int j = RandomUtil.nextInt(wallpapers.size());
            displayItems.add(wallpapers.get(j));
            if (++j > wallpapers.size() - 1) {
                j = 0;
            }
            displayItems.add(wallpapers.get(j));
            if (++j > wallpapers.size() - 1) {
                j = 0;
            }
            displayItems.add(wallpapers.get(j));
            if (++j > wallpapers.size() - 1) {
                j = 0;
            }
            displayItems.add(wallpapers.get(j));
            if (++j > wallpapers.size() - 1) {
                j = 0;
            }
            displayItems.add(wallpapers.get(j));
        }
    }

    private void parseAllData(String s) {
        if (s != null && !s.equals("")) {
            try {
                // Both arrays must exist, and "aer" is read first, so a missing "aer" key fails
                // before any picture is parsed. Pictures are parsed before aers, so a bad aer
                // entry still keeps every picture.
                JSONArray aerArray = new JSONObject(s).getJSONArray("aer");
                JSONArray pictureArray = new JSONObject(s).getJSONArray("picture");
                for (int i = 0; i < pictureArray.length(); i++) {
                    JSONObject obj = pictureArray.getJSONObject(i);
                    WallpaperInfoBean bean = new WallpaperInfoBean(obj.getString("id"),
                            obj.getString("name"), obj.getString("image"), obj.getString("apk"),
                            obj.getString("packname"), obj.getString("version"),
                            obj.getString("versioncode"));
                    wallpapers.add(bean);
                }

                for (int i = 0; i < aerArray.length(); i++) {
                    JSONObject obj = aerArray.getJSONObject(i);
                    AerInfoBean bean = new AerInfoBean(obj.getString("id"), obj.getString("name"),
                            obj.getString("type"), obj.getString("url"), obj.getString("packname"),
                            obj.getString("image"));
                    aers.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeInstalledAers() {
        for (int i = 0; i < aers.size(); i++) {
            // Same step-back pattern as moveDownloadedToList, so consecutive installed entries are
            // all removed.
            if (ApkInstaller.isInstalled(this, ((AerInfoBean) aers.get(i)).getPackageName())) {
                aers.remove(i);
                i--;
            }
        }

    }

    /**
     * Acts only on the first displayed item whose package matches, reports event type 1, and sets
     * its button text to the star string. For wallpapers, InstallDialog shows unless the "inslook"
     * preference was set to false.
     */
    public void onItemStar(String pkg) {
        for (int i = 0; i < displayItems.size(); i++) {
            Object o = displayItems.get(i);
            if ((o instanceof WallpaperInfoBean)
                    && ((WallpaperInfoBean) o).getPackageName().equals(pkg)) {
                AdManager.getInstance().reportEvent(o, 1,
                        "wall_" + ((WallpaperInfoBean) o).getId(), userId);
                setGridItemText("wall_" + ((WallpaperInfoBean) o).getId(), getString(R.string.star));
                if (prefs.getBoolean("inslook", true)) {
                    InstallDialog.show(this);
                }
                break;
            }
            if (o instanceof AerInfoBean
                    && ((AerInfoBean) o).getPackageName().equals(pkg)) {
                AdManager.getInstance().reportEvent(o, 1,
                        "aer_" + ((AerInfoBean) o).getId(), userId);
                setGridItemText("aer_" + ((AerInfoBean) o).getId(), getString(R.string.star));
                break;
            }
        }
    }

    public Object findItem(String s) {
        // The id is taken after the first underscore, e.g. "wall_12" gives "12"; the loop starts
        // at 1 because index 0 is the own entry.
        String str1 = s.substring(s.indexOf("_") + 1);
        for (int i = 1; i < displayItems.size(); i++) {
            if (displayItems.get(i) instanceof WallpaperInfoBean) {
                WallpaperInfoBean wallpaperInfoBean = (WallpaperInfoBean) displayItems.get(i);
                if (wallpaperInfoBean.getId().equals(str1) && s.contains("wall_")) {
                    return wallpaperInfoBean;
                }
            } else if (displayItems.get(i) instanceof AerInfoBean) {
                AerInfoBean aerInfoBean = (AerInfoBean) displayItems.get(i);
                if (aerInfoBean.getId().equals(str1) && s.contains("aer_")) {
                    return aerInfoBean;
                }
            }
        }
        return null;
    }

    /**
     * Edits only the candidate pool; entries already in displayItems stay.
     */
    public void removeByPackage(String pkg) {
        for (int i = 0; i < wallpapers.size(); i++) {
            if (pkg.equals(((WallpaperInfoBean) wallpapers.get(i)).getPackageName())) {
                wallpapers.remove(i);
                i--;
            }
        }
    }

    public void addRandomAer() {
        // Needs ads enabled and a non-empty pool; reports event type 0 for the chosen entry.
        if (AdCore.isAdEnabled(this) && aers.size() > 0) {
            AerInfoBean bean = (AerInfoBean) aers.get(RandomUtil.nextInt(aers.size()));
            displayItems.add(bean);
            AdManager.getInstance().reportEvent(bean, 0,
                    "aer_" + bean.getId(), userId);
        }
    }

    private void registerReceivers() {
        // One try block: if the package receiver fails to register, the service receiver is
        // skipped too.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
            IntentFilter serviceFilter = new IntentFilter();
            serviceFilter.addAction(ManageService.BROADCAST_ACTION);
            registerReceiver(serviceReceiver, serviceFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same item format as parseAllData's pictures, but a bare array; results go only to
     * fetchedWallpapers.
     */
    private void parseWallpaperList(String s) {
        if (s != null && !s.equals("")) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    WallpaperInfoBean bean = new WallpaperInfoBean(obj.getString("id"),
                            obj.getString("name"), obj.getString("image"), obj.getString("apk"),
                            obj.getString("packname"), obj.getString("version"),
                            obj.getString("versioncode"));
                    fetchedWallpapers.add(bean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Milliseconds are divided down to whole seconds, e.g. 95,400 ms reports 95.
        AdCore.reportDuration(this, (System.currentTimeMillis() - startTime) / 1000L);
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        // Stops the ManageService that IndexActivity started.
        stopService(new Intent(this, ManageService.class));
        super.onDestroy();
    }

}
