/*
 * Fills the main wallpaper grid from a mixed list holding RecommendBean, WallpaperInfoBean and
 * AerInfoBean entries. Recommend entries show only an icon. The other two show a thumbnail, a
 * title and an action label, chosen from the state of the downloaded file under external storage
 * and whether its package is installed. The click listeners later compare against the label chosen
 * here, so the labels and the listener branches must stay in step.
 */
package com.fendetra.element.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.element.MainActivity;
import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.dao.RecommendBean;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.ApkVerifier;
import com.fendetra.element.wallpaper.AppConfig;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.element.wallpaper.ImageLoader;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import java.io.File;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * A raw list of mixed bean types; getView picks the row layout with instanceof on each
	 * element.
	 */
	private List datas;
	/**
	 * Package-visible so the click listeners in this package can reach its downloader, package
	 * manager and strings.
	 */
	MainActivity activity;


	/**
	 * 构造函数
	 */
	public WallpaperListAdapter(MainActivity main,List datas) {
		activity=main;
		this.datas=datas;
		this.inflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder=null;
		// The last position and any beyond it always get a freshly inflated row: with 5 items,
		// position 4 never reuses convertView.
		if (convertView == null || position >= datas.size() - 1) {
			convertView = inflater.inflate(R.layout.wallpaper_list, parent, false);
			holder = new GridItemHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.wallpaper_icon);
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.main_wallpaper_info);
			// The info area is a third of the screen height; the action label below is 2/7 of the
			// screen width by 28 dp.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight / 3);
			holder.infoLayout.setLayoutParams(layoutParams);
			holder.titleText = (TextView) convertView.findViewById(R.id.wallpaper_describe);
			holder.actionButton = (TextView) convertView.findViewById(R.id.wallpaper_setting);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(2 * ScreenUtil.screenWidth / 7, ScreenUtil.dpToPx(activity, 28.0F));
			holder.actionButton.setLayoutParams(layoutParams1);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		// The placeholder is set before the type-specific branch so a recycled row drops its
		// previous background.
		holder.iconView.setBackgroundResource(R.drawable.plus_page_click);
		holder.position = position;
		Object object = datas.get(position);

		try{
			// Runs on every bind; any exception it throws is ignored so the row still renders.
			activity.downloader.refresh(0);
		}catch(Exception e){

		}
		if (object instanceof RecommendBean) {
			RecommendBean recommend = (RecommendBean) object;
			// INVISIBLE keeps the title and label space in the layout while hiding them.
			holder.titleText.setVisibility(View.INVISIBLE);
			holder.actionButton.setVisibility(View.INVISIBLE);
			holder.iconView.setBackgroundResource(recommend.getIconRes());
			holder.iconView.setOnClickListener(new RecommendClickListener(this));
		}
		else {
			if (object instanceof WallpaperInfoBean) {
				// Visibility is reset here because a recycled holder may come from a recommend row
				// that hid these views.
				holder.iconView.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.actionButton.setVisibility(View.VISIBLE);
				WallpaperInfoBean wallinfoBean = (WallpaperInfoBean) object;
				// Uses the same wall_ prefix as the download key WallpaperSettingClickListener
				// enqueues, so the row and its download share one key.
				holder.itemKey = "wall_" + wallinfoBean.getId();

				String saveDir = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365"
						+ "/download" + "/wallpaper";
				String filename=FileNameHelper.getFileName(wallinfoBean.getDownloadUrl());
				// Built from the same folder WallpaperSettingClickListener installs from, and
				// passed to both wallpaper listeners.
				String path=saveDir+File.separator+filename;

				String id = wallinfoBean.getId();
				String thumbUrl = wallinfoBean.getThumbUrl();
				if (id != null) {
					ImageLoader.getInstance().loadThumbnail(thumbUrl, position, holder);
				} else {
					holder.iconView.setBackgroundResource(R.drawable.thumbnail);
				}

				if(AppConfig.displayMode==1) {
					// Card size is captured once from a bound icon. Before layout both sizes read
					// 0, so the capture repeats on later binds until it gets non-zero values.
					if (AppConfig.cardWidth == 0 || AppConfig.cardHeight == 0) {
						AppConfig.cardWidth = holder.iconView.getWidth();
						AppConfig.cardHeight = holder.iconView.getHeight();
					}
				}

				holder.titleText.setText(wallinfoBean.getTitle());
				// Label order: this app's own package always shows install. Otherwise a missing
				// file shows unload, and a file that fails the APK check shows load. A valid file
				// shows star if its package is installed and uninstall if not.
				if (activity.getPackageName().equals(wallinfoBean.getPackageName())) {
					holder.actionButton.setText(activity.getString(R.string.install));
				} else if(AssetTextReader.fileExists(path)){
					if(ApkVerifier.isApkValid(activity.getPackageManager(), path)){
						if(ApkInstaller.isInstalled(activity,wallinfoBean.getPackageName())){
							holder.actionButton.setText(activity.getString(R.string.star));
						} else {
							holder.actionButton.setText(activity.getString(R.string.uninstall));
						}
					} else {
						holder.actionButton.setText(activity.getString(R.string.load));
					}

				} else {
					holder.actionButton.setText(activity.getString(R.string.unload));
				}

				holder.iconView.setOnClickListener(new WallpaperIconClickListener(this,wallinfoBean,path,holder));
				holder.actionButton.setOnClickListener(new WallpaperSettingClickListener(this,wallinfoBean,path,holder));

			} else if (object instanceof AerInfoBean) {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.actionButton.setVisibility(View.VISIBLE);
				AerInfoBean aerInfoBean = (AerInfoBean) object;
				holder.itemKey = "aer_" + aerInfoBean.getId();
				String thumbUrlAer = aerInfoBean.getThumbUrl();
				// Aer thumbnails are requested without the id check used for wallpapers.
				ImageLoader.getInstance().loadThumbnail(thumbUrlAer, position, holder);
				holder.titleText.setText(aerInfoBean.getTitle());

				String downPath=Environment.getExternalStorageDirectory().getPath()+"/livewallpaper365"+
						"/download" +"/aer";
				String filename=FileNameHelper.getFileName(aerInfoBean.getDownloadUrl());
				String path=downPath+File.separator+filename;
				// Same label rules as for wallpapers, minus the own-package case.
				if(AssetTextReader.fileExists(path)){
					if(ApkVerifier.isApkValid(activity.getPackageManager(), path)){
						if(ApkInstaller.isInstalled(activity,aerInfoBean.getPackageName())){
							holder.actionButton.setText(activity.getString(R.string.star));
						} else {
							holder.actionButton.setText(activity.getString(R.string.uninstall));
						}
					} else {
						holder.actionButton.setText(activity.getString(R.string.load));
					}

				} else {
					holder.actionButton.setText(activity.getString(R.string.unload));
				}

				// Both aer listeners get the path checked here, which they use to test whether the
				// package is installed.
				holder.actionButton.setOnClickListener(new AerSettingClickListener(this,path,holder,aerInfoBean));
				holder.iconView.setOnClickListener(new AerIconClickListener(this,path,holder,aerInfoBean));

			}
		}
		return convertView;
	}
}
