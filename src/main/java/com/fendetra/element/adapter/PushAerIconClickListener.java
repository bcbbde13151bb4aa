/*
 * Handles a tap on an aer item's icon in PushGridAdapter and runs the same flow as the aer setting
 * listener. If AssetTextReader.isPathInstalled accepts the package path, the action button's
 * current label decides between uninstalling the package and installing the APK from the aer
 * download folder. Otherwise the item is queued with the push activity's downloader. The holder is
 * shared with the row, so the label is read as it stands at click time.
 */
package com.fendetra.element.adapter;

import android.os.Environment;
import android.view.View;

import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.wallpaper.ActivityCollector;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.l20160708.R;

class PushAerIconClickListener implements View.OnClickListener {

    final PushGridAdapter adapter;
    private final AerInfoBean aerBean;
    private final GridItemHolder holder;
    private final String filePath;

    PushAerIconClickListener(PushGridAdapter adapter, final String aerPackagePath,
                             GridItemHolder holder, AerInfoBean aerInfo) {
        this.adapter = adapter;
        this.filePath = aerPackagePath;
        this.holder = holder;
        this.aerBean = aerInfo;
    }

    @Override
    public void onClick(View view) {

        if (AssetTextReader.isPathInstalled(adapter.activity.getPackageManager(), filePath)) {
            // PushGridAdapter sets R.string.star only when the downloaded APK is valid and its
            // package is installed, so this label selects uninstall. Any other label falls through
            // to install.
            if (holder.actionButton.getText().toString().equals(adapter.activity.getString(R.string.star))) {
                ApkInstaller.uninstall(adapter.activity, aerBean.getPackageName());
                // After uninstalling, every activity that ActivityCollector tracks is finished.
                ActivityCollector.getInstance().finishAll();
            } else {
                // The install folder matches the aer download path PushGridAdapter builds, minus
                // the file name, which is derived again from the download URL.
                ApkInstaller.install(adapter.activity,
                        Environment.getExternalStorageDirectory().getPath() +
                                "/livewallpaper365/download/aer", FileNameHelper.getFileName(aerBean.getDownloadUrl()));
            }
        } else {
            // 加入下载任务
            try {
                // The key form "aer_" + id matches holder.itemKey in PushGridAdapter, so the
                // queued task and the row refer to the same key. The version slots are null and
                // the aer type is passed.
                adapter.activity.downloader.enqueue("aer_" + aerBean.getId(), aerBean.getTitle(),
                        aerBean.getThumbUrl(), aerBean.getDownloadUrl(), aerBean.getPackageName(), null,
                        null, aerBean.getType(), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
