package com.fendetra.element.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one grid card, and which item it shows.
 */
public class GridItemHolder {
    public ImageView iconView;
    public RelativeLayout infoLayout;
    public TextView titleText;
    public TextView actionButton;
    /**
     * Same "wall_" or "aer_" id key the download service uses.
     */
    public String itemKey;
    /**
     * Set on each bind, so it stays current when the view is recycled.
     */
    public int position;
}
