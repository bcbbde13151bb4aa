package com.fendetra.element;

import android.view.View;

class ElementLayoutClickListener implements View.OnClickListener {
    final ElementAdapter adapter;
    private final ElementHolder holder;

    ElementLayoutClickListener(ElementAdapter paramElementAdapter, ElementHolder paramElementHolder) {
        this.adapter = paramElementAdapter;
        this.holder = paramElementHolder;
    }

    public void onClick(View paramView) {
        this.holder.checkBox.setChecked(!this.holder.checkBox.isChecked());
    }
}
