/*
 * Binds a mixed list of WallpaperInfoBean and AerInfoBean items to grid rows for PushActivity. For
 * each row it loads the thumbnail and title and checks the expected download file. It then labels
 * the action button with one of four states and attaches matching click listeners to the icon and
 * the button. Those listeners read the activity field and the button label later, so the label set
 * here drives their behavior. Rows are recycled through a GridItemHolder stored as the view tag.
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

public class PushGridAdapter extends BaseAdapter {

    /**
     * This is a raw list. Only WallpaperInfoBean and AerInfoBean elements get a title, label and
     * listeners; any other element leaves the recycled row's old content in place.
     */
    private List wallpapers;

    private final LayoutInflater inflater;

    /**
     * The field is package-private so the listener classes can reach the activity's downloader and
     * package manager.
     */
    PushActivity activity;

    public PushGridAdapter(PushActivity activity, List wallpapers) {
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        GridItemHolder holder = null;
        // The layout is inflated and sized only for new views. Recycled views keep their sizes and
        // holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.push_list, viewGroup, false);
            holder = new GridItemHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.push_wallpaper_icon);
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.push_wallpaper_info);
            // The info area spans the full width and is one third of the screen height.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight / 3);
            holder.infoLayout.setLayoutParams(lp);
            holder.titleText = (TextView) view.findViewById(R.id.push_wallpaper_describe);
            holder.actionButton = (TextView) view.findViewById(R.id.push_wallpaper_setting);
            // The button is 2/7 of the screen width and 28 dp tall; for example, a width of 1080
            // px gives 308 px.
            lp = new RelativeLayout.LayoutParams(
                    ScreenUtil.screenWidth * 2 / 7, ScreenUtil.dpToPx(activity, 28.0F));
            holder.actionButton.setLayoutParams(lp);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }

        holder.iconView.setBackgroundResource(R.drawable.plus_page_click);
        // The position is stored on the holder and also passed to loadThumbnail, tying the image
        // load to this row binding.
        holder.position = position;
        final Object obj = wallpapers.get(position);
        try {
            // The downloader is refreshed on every bind, and any exception is swallowed so binding
            // continues.
            activity.downloader.refresh(0);
        } catch (Exception e) {
        }

        if(obj instanceof WallpaperInfoBean){

            WallpaperInfoBean wallpaperInfo = (WallpaperInfoBean) obj;

            // This key form matches the key the wallpaper listeners pass to downloader.enqueue.
            holder.itemKey = "wall_" + wallpaperInfo.getId();

            String wallPackagePath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365" +
                    "/download/wallpaper" + File.separator +
                    FileNameHelper.getFileName(wallpaperInfo.getDownloadUrl());

            ImageLoader.getInstance().loadThumbnail(
                    wallpaperInfo.getThumbUrl(), position, holder);

            holder.titleText.setText(wallpaperInfo.getTitle());

            // Four labels: no file gives unload; a file that fails ApkVerifier gives load; a valid
            // APK whose package is installed gives star; a valid APK that is not installed gives
            // uninstall.
            if (AssetTextReader.fileExists(wallPackagePath)) {
                if (ApkVerifier.isApkValid(activity.getPackageManager(), wallPackagePath)) {
                    if (ApkInstaller.isInstalled(activity, wallpaperInfo.getPackageName())) {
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
            // New listeners are created on each bind, replacing those from the row's previous
            // item. Each one captures the path and bean for this position.
            holder.iconView.setOnClickListener(new PushWallpaperIconClickListener(this, wallPackagePath, holder, wallpaperInfo));
            holder.actionButton.setOnClickListener(new PushWallpaperSettingClickListener(this, wallPackagePath, holder, wallpaperInfo));
        } else if(obj instanceof AerInfoBean){

            AerInfoBean aerInfo = (AerInfoBean) obj;

            // The key "aer_" + id is the one the aer listeners queue downloads under.
            holder.itemKey = "aer_" + aerInfo.getId();

            ImageLoader.getInstance().loadThumbnail(aerInfo.getThumbUrl(), position, holder);

            holder.titleText.setText(aerInfo.getTitle());

            String aerPackagePath = Environment.getExternalStorageDirectory().getPath() + "/livewallpaper365" +
                    "/download/aer" + File.separator +
                    FileNameHelper.getFileName(aerInfo.getDownloadUrl());

            // The same four-way labeling as for wallpapers, checked against the aer download path.
            if (AssetTextReader.fileExists(aerPackagePath)) {
                if (ApkVerifier.isApkValid(activity.getPackageManager(), aerPackagePath)) {
                    if (ApkInstaller.isInstalled(activity, aerInfo.getPackageName())) {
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
            holder.actionButton.setOnClickListener(new PushAerSettingClickListener(this, aerPackagePath, holder, aerInfo));
            holder.iconView.setOnClickListener(new PushAerIconClickListener(this, aerPackagePath, holder, aerInfo));
        }

        return view;
    }

}
