package com.fendetra.element.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetra.element.PushActivity;
import com.fendetra.element.dao.AerInfoBean;
import com.fendetra.element.dao.WallpaperInfoBean;
import com.fendetra.element.wallpaper.ApkInstaller;
import com.fendetra.element.wallpaper.ApkVerifier;
import com.fendetra.element.wallpaper.AssetTextReader;
import com.fendetra.element.wallpaper.FileNameHelper;
import com.fendetra.element.wallpaper.ImageLoader;
import com.fendetra.element.wallpaper.ScreenUtil;
import com.fendetra.l20160708.R;

import java.io.File;
import java.util.List;

public class WallpaperListAdapter2 extends BaseAdapter {

    private List wallpapers;

    private final LayoutInflater inflater;

    PushActivity activity;

    public WallpaperListAdapter2(PushActivity activity, List wallpapers) {
        this.activity = activity;
        this.wallpapers = wallpapers;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        GridItemHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.push_list, viewGroup, false);
            holder = new GridItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.push_wallpaper_icon);
            holder.info = (RelativeLayout) view.findViewById(R.id.push_wallpaper_info);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.height / 3);
            holder.info.setLayoutParams(lp);
            holder.describe = (TextView) view.findViewById(R.id.push_wallpaper_describe);
            holder.setting = (TextView) view.findViewById(R.id.push_wallpaper_setting);
            lp = new RelativeLayout.LayoutParams(
                    ScreenUtil.width * 2 / 7, ScreenUtil.dipToPx(activity, 28.0F));
            holder.setting.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }

        holder.icon.setBackgroundResource(R.drawable.plus_page_click);
        holder.position = position;
        final Object obj = wallpapers.get(position);
        try {
            activity.downloadHelper.showPage(0);
        } catch (Exception e) {
        }

        if(obj instanceof WallpaperInfoBean){

            WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) obj;

            holder.key = "wall_" + wallpaperInfo.getId();

            String wallPackagePath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365" +
                    "/download/wallpaper" + File.separator +
                    FileNameHelper.getFileName(wallpaperInfo.getFileName());

            ImageLoader.getInstance().display(
                    wallpaperInfo.getPreviewUrl(), position, holder);

            holder.describe.setText(wallpaperInfo.getTitle());

            if (AssetTextReader.fileExists(wallPackagePath)) {
                if (ApkVerifier.isValidApk(activity.getPackageManager(), wallPackagePath)) {
                    if (ApkInstaller.isInstalled(activity, wallpaperInfo.getPackageName())) {
                        holder.setting.setText(activity.getString(R.string.star));
                    } else {
                        holder.setting.setText(activity.getString(R.string.uninstall));
                    }
                } else {
                    holder.setting.setText(activity.getString(R.string.load));
                }
            } else {
                holder.setting.setText(activity.getString(R.string.unload));
            }
            holder.icon.setOnClickListener(new WallpaperIconClickListener(this, wallPackagePath, holder, wallpaperInfo));
            holder.setting.setOnClickListener(new WallpaperSettingClickListener2(this, wallPackagePath, holder, wallpaperInfo));
        } else if(obj instanceof AerInfoBean){

            AerInfoBean aerInfo = (AerInfoBean) obj;

            holder.key = "aer_" + aerInfo.getId();

            ImageLoader.getInstance().display(aerInfo.getPreviewUrl(), position, holder);

            holder.describe.setText(aerInfo.getTitle());

            String aerPackagePath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365" +
                    "/download/aer" + File.separator +
                    FileNameHelper.getFileName(aerInfo.getFileName());

            if (AssetTextReader.fileExists(aerPackagePath)) {
                if (ApkVerifier.isValidApk(activity.getPackageManager(), aerPackagePath)) {
                    if (ApkInstaller.isInstalled(activity, aerInfo.getPackageName())) {
                        holder.setting.setText(activity.getString(R.string.star));
                    } else {
                        holder.setting.setText(activity.getString(R.string.uninstall));
                    }
                } else {
                    holder.setting.setText(activity.getString(R.string.load));
                }
            } else {
                holder.setting.setText(activity.getString(R.string.unload));
            }
            holder.setting.setOnClickListener(new AerSettingClickListener(this, aerPackagePath, holder, aerInfo));
            holder.icon.setOnClickListener(new AerIconClickListener2(this, aerPackagePath, holder, aerInfo));
        }

        return view;
    }

}
