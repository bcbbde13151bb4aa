/*
 * Handles a tap on a wallpaper row's action label. The app's own wallpaper goes to
 * IntentHelper.setLiveWallpaper. An installed package is either uninstalled or has its downloaded
 * file installed, depending on the label. Anything else is queued for download.
 */
package com.fendetra.element.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.element.wallpaper.IntentHelper;
import com.fendetra.l20160708.R;

class WallpaperSettingClickListener implements View.OnClickListener {
    final WallpaperListAdapter adapter;
    private final WallpaperInfoBean bean;
    private final String path;
    private final GridItemHolder holder;

    WallpaperSettingClickListener(final WallpaperListAdapter paramWallpaperListAdapter, WallpaperInfoBean wallpaperInfoBean,String path,GridItemHolder holder) {
        this.adapter = paramWallpaperListAdapter;
        bean=wallpaperInfoBean;
        this.path=path;
        this.holder=holder;
    }

    public void onClick(View paramView) {

        // Checked first, so this app's own wallpaper never reaches the install or download
        // branches.
        if (adapter.activity.getPackageName().equals(bean.getPackageName())) {
            IntentHelper.setLiveWallpaper(adapter.activity);
            return;
        } else if(AssetTextReader.isPathInstalled(adapter.activity.getPackageManager(),path)){
            // Star is the label the list adapter shows for an installed package; tapping it
            // uninstalls the package and closes every tracked activity.
            if(this.holder.actionButton.getText().toString().equals(adapter.activity.getString(R.string.star))){
                ApkInstaller.uninstall(adapter.activity, bean.getPackageName());
                ActivityCollector.getInstance().finishAll();
            } else {
                // Must name the same folder the list adapter built path from, so the installed
                // file is the one that was checked.
                String packagePath= Environment.getExternalStorageDirectory().getPath()+"/livewallpaper365"+
                        "/download" + "/wallpaper";
                String filename=FileNameHelper.getFileName(bean.getDownloadUrl());
                ApkInstaller.install(adapter.activity,packagePath,filename);
            }
        } else {

            try {
                // Unlike aer items, version and version code are passed and the type slot is null;
                // enqueue failures are printed and swallowed.
                adapter.activity.downloader.enqueue("wall_" + bean.getId(), bean.getTitle(), bean.getThumbUrl(),
                        bean.getDownloadUrl(), bean.getPackageName(), bean.getVersion(), bean.getVersionCode(), null, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }
}
