/*
 * Feeds a selectable list of element images, one row per name in the setting activity's
 * elementFiles array. Each row shows the bitmap loaded from the element asset folder and a
 * checkbox whose state comes from the activity's selectedPositions set. Row clicks go to
 * ElementLayoutClickListener and checkbox changes go to ElementCheckedListener.
 */
package com.fendetra.element;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.element.wallpaper.BitmapLoader;
import com.fendetra.l20160708.R;

class ElementAdapter extends BaseAdapter {
    final SettingActivity settingActivity;
    private final LayoutInflater inflater;

    public ElementAdapter(final SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
        this.inflater = LayoutInflater.from(settingActivity);
    }

    public int getCount() {
        return this.settingActivity.elementFiles.length;
    }

    public Object getItem(int paramInt) {
        return this.settingActivity.elementFiles[paramInt];
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * Reuses the passed row and its ElementHolder when there is one; otherwise it inflates a new
     * row and caches its three child views in the tag. The bitmap is loaded again on every bind,
     * on the calling thread.
     */
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {
        ElementHolder localEleHolder;
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.element_item, paramViewGroup, false);
            localEleHolder = new ElementHolder();
            localEleHolder.icon = (ImageView) paramView.findViewById(R.id.ele_icon);
            localEleHolder.checkBox = (CheckBox) paramView.findViewById(R.id.ele_select);
            localEleHolder.layout = (LinearLayout) paramView.findViewById(R.id.ele_item_sele_lay);
            paramView.setTag(localEleHolder);
        } else {
            localEleHolder = (ElementHolder) paramView.getTag();
        }
        Bitmap localBitmap = BitmapLoader.loadAssetBitmap(this.settingActivity, this.settingActivity.elementFiles[position], "element");
        localEleHolder.icon.setImageBitmap(localBitmap);

        localEleHolder.layout.setOnClickListener(new ElementLayoutClickListener(this, localEleHolder));

        // The listener for this position is attached before setChecked below, so a state change
        // made while binding also reaches it.
        localEleHolder.checkBox.setOnCheckedChangeListener(new ElementCheckedListener(this, position));

        if (this.settingActivity.selectedPositions.contains(Integer.valueOf(position))) {
            localEleHolder.checkBox.setChecked(true);
        } else {
            localEleHolder.checkBox.setChecked(false);
        }

        return paramView;
    }
}
