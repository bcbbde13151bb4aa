/*
 * Handles a tap on an aer item's action button in WallpaperListAdapter. If
 * AssetTextReader.isPathInstalled reports the downloaded package path as installed, the button's
 * current label picks the action: uninstall the package and finish every activity in
 * ActivityCollector, or install the APK from the aer download folder. Otherwise it queues the item
 * with the activity's downloader. The adapter, path, holder and bean are fixed at construction,
 * but the label is read only at click time.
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

class AerSettingClickListener implements View.OnClickListener {
	final WallpaperListAdapter adapter;
	private final String path;
     private final AerInfoBean item;
	private final GridItemHolder holder;


	AerSettingClickListener(final WallpaperListAdapter adapter, String path, GridItemHolder holder,AerInfoBean aerInfoBean) {
		this.adapter = adapter;
		this.path=path;
		this.holder=holder;
		this.item=aerInfoBean;
	}

	public void onClick(View paramView) {

		if(AssetTextReader.isPathInstalled(adapter.activity.getPackageManager(),path)){
			// The text is compared with R.string.star when the click happens, so the action
			// depends on whatever label the row was last bound with.
			if(this.holder.actionButton.getText().toString().equals(adapter.activity.getString(R.string.star))){
				ApkInstaller.uninstall(adapter.activity, item.getPackageName());
				ActivityCollector.getInstance().finishAll();
			}
			else {
				// The folder is rebuilt here instead of using the path field; the installer gets
				// the directory and the file name separately.
				String packagePath=Environment.getExternalStorageDirectory().getPath()+"/livewallpaper365" +
						"/download" + "/aer";
				String filename=FileNameHelper.getFileName(item.getDownloadUrl());
				ApkInstaller.install(adapter.activity,packagePath,filename);
			}
		}
		else {
			try {
				// The key takes the form "aer_" plus the id. For aer items the version slots are
				// null and the item type is passed instead; any failure is only logged, so nothing
				// is queued.
				adapter.activity.downloader.enqueue("aer_" + item.getId(), item.getTitle(), item.getThumbUrl(),
						item.getDownloadUrl(), item.getPackageName(), null, null, item.getType(),-1);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}




	}
}
