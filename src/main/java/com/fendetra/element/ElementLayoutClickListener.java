/*
 * Makes a tap anywhere on a row flip that row's checkbox. setChecked then fires the checkbox's own
 * change listener, if one is set.
 */
package com.fendetra.element;

import android.view.View;

class ElementLayoutClickListener implements View.OnClickListener {
    final ElementAdapter adapter;
    private final ElementHolder holder;

    ElementLayoutClickListener(ElementAdapter elementAdapter, ElementHolder elementHolder) {
        this.adapter = elementAdapter;
        this.holder = elementHolder;
    }

    public void onClick(View view) {
        this.holder.checkBox.setChecked(!this.holder.checkBox.isChecked());
    }
}
