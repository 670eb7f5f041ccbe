/*
 * Binds a menu item's title, click listener and selected state onto one bottom-navigation item
 * view.
 */
package com.garlavo.app.core.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.garlavo.app.core.R;
import com.garlavo.engine.application.data.MenuItem;

/**
 * One item view of a bottom navigation: the item's title, selected or not.
 */
public class MenuItemViewHolder {

    private final View view;
    private final TextView title;

    public MenuItemViewHolder(View view) {
        this.view = view;
        // Looked up once here; the layout must contain bottom_navigation_title for bind to set a
        // title.
        title = view.findViewById(R.id.bottom_navigation_title);
    }

    public void bind(MenuItem item, boolean selected, View.OnClickListener listener) {
        title.setText(item.getTitle());
        view.setOnClickListener(listener);
        setSelected(selected);
    }

    public View getView() {
        return view;
    }

    public void setSelected(boolean selected) {
        // Selection is set on the whole item view, not just the title.
        view.setSelected(selected);
    }
}
