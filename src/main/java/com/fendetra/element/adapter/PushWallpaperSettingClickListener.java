/*
 * Handles a tap on a wallpaper item's action button in PushGridAdapter, using the same steps as
 * PushWallpaperIconClickListener. If the package path passes AssetTextReader.isPathInstalled, the
 * button's label selects the action. The star label uninstalls the package and finishes every
 * tracked activity; otherwise it installs from the wallpaper download folder. If the check fails,
 * the item is queued for download under its "wall_" key with its version data. Exceptions from
 * queuing are printed and ignored.
 */
package com.fendetra.element.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.l20160708.R;

class PushWallpaperSettingClickListener implements View.OnClickListener {

    final PushGridAdapter adapter;
    private final WallpaperInfoBean bean;
    private final GridItemHolder holder;
    private final String filePath;

    PushWallpaperSettingClickListener(PushGridAdapter adapter, final String wallPackagePath,
                                      GridItemHolder holder, final WallpaperInfoBean wallpaperInfo) {
        this.adapter = adapter;
        this.filePath = wallPackagePath;
        this.holder = holder;
        this.bean = wallpaperInfo;
    }

    @Override
    public void onClick(View view) {

        if (AssetTextReader.isPathInstalled(adapter.activity.getPackageManager(), filePath)) {
            // Reading the label from the holder at click time means this follows the state the
            // adapter last bound to the row.
            if (holder.actionButton.getText().toString().equals(adapter.activity.getString(R.string.star))) {
                ApkInstaller.uninstall(adapter.activity, bean.getPackageName());
                ActivityCollector.getInstance().finishAll();
            } else {
                // This is the wallpaper download folder used in PushGridAdapter; the file name
                // comes from the download URL the same way.
                ApkInstaller.install(adapter.activity,
                        Environment.getExternalStorageDirectory().getPath() +
                                "/livewallpaper365/download/wallpaper", FileNameHelper.getFileName(bean.getDownloadUrl()));
            }
        } else {
            // 加入下载任务
            try {
                // Version and version code are sent for wallpapers and the type slot is null. The
                // key matches the row's itemKey.
                adapter.activity.downloader.enqueue("wall_" + bean.getId(), bean.getTitle(),
                        bean.getThumbUrl(), bean.getDownloadUrl(), bean.getPackageName(), bean.getVersion(),
                        bean.getVersionCode(), null, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
