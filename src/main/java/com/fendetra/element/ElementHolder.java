/*
 * Holds one element row's icon, checkbox and row layout together for reuse.
 */
package com.fendetra.element;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ElementHolder {
    ImageView icon;
    CheckBox checkBox;
    LinearLayout layout;
}
