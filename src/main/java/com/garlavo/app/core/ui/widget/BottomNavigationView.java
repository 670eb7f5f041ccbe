/*
 * Builds a horizontal row of menu item views from a MenuItem list and keeps one item marked as
 * selected. setMenu rebuilds the children, tags each child with its MenuItemViewHolder and then
 * adopts the menu manager's current selection. setSelection walks the children by index against
 * menuItems to refresh their selected state, so the children and the list must stay in the same
 * order. Clicks go through setSelection first and then to the MenuSelectListener, and the view
 * subscribes to MenuManager only while it is attached to a window.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.listener.MenuSelectListener;
import com.garlavo.engine.application.data.MenuItem;

import java.util.List;

/**
 * Row of menu item views with one child per MenuItem, in list order. It tracks a single selected
 * item and reports clicks to a MenuSelectListener.
 */
public class BottomNavigationView extends LinearLayout {

    /**
     * Source list for the child views; entry i of this list belongs to child i, which is how
     * setSelection pairs holders with items.
     */
    private List<MenuItem> menuItems;

    /**
     * Compared through MenuItem.Matcher rather than by reference, and null until an item is
     * selected.
     */
    private MenuItem selectedItem;

    private MenuSelectListener menuSelectListener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Added to MenuManager in onAttachedToWindow and removed in onDetachedFromWindow, so the
     * manager holds it only while the view is attached.
     */
    private MenuManager.NavigationListener selectionListener = new MenuManager.NavigationListener() {
        @Override
        public void onMenuDataChanged(MenuManager manager, MenuItem item) {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MenuManager.getInstance().addListener(selectionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MenuManager.getInstance().removeListener(selectionListener);
    }

    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    public void setSelection(MenuItem item) {
        // Returns early when the new item matches the current one, so repeated clicks on the same
        // item leave the children untouched.
        if (MenuItem.Matcher.matches(selectedItem, item, false)) {
            return;
        }
        selectedItem = item;
        int childCount = getChildCount();
        // Children are refreshed only when the child count equals the list size, because holders
        // are looked up by position; otherwise only selectedItem changes. Example: 4 children and
        // 4 items update all four, while 3 children and 4 items update none.
        if (childCount > 0 && menuItems != null && menuItems.size() > 0) {
            if (childCount == menuItems.size()) {
                for (int i = 0; i < childCount; i++) {
                    MenuItemViewHolder holder = (MenuItemViewHolder) getChildAt(i).getTag();
                    // Children without a holder tag are skipped.
                    if (holder != null) {
                        holder.setSelected(isSelected(menuItems.get(i)));
                    }
                }
            }
        }
    }

    public boolean isSelected(MenuItem item) {
        return MenuItem.Matcher.matches(selectedItem, item, false);
    }

    public void setMenu(List<MenuItem> items) {
        menuItems = items;
        // Old children are removed before the null check, so setMenu(null) leaves the row empty
        // and menuItems null.
        removeAllViews();

        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = menuItems.get(i);
            MenuItemViewHolder holder = createItemHolder();
            // item is final, so each click listener captures its own entry; the selection is
            // applied before the listener hears of the click.
            holder.bind(item, isSelected(item), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelection(item);
                    if (menuSelectListener != null) {
                        menuSelectListener.onMenuSelected(item);
                    }
                }
            });
            View itemView = holder.getView();
            // The tag is how setSelection later finds the holder behind each child.
            itemView.setTag(holder);
            addView(itemView);
        }

        // With nothing selected yet, pick the item the menu manager currently has selected
        for (MenuItem item : items) {
            // Once setSelection has stored an item, the null test fails for the rest of the loop,
            // so only the first match is selected and reported. If an item was already selected
            // before setMenu, nothing is picked and the listener is not called.
            if (selectedItem == null && MenuItem.Matcher.matches(item, MenuManager.getInstance().getSelectedItem(), false)) {
                setSelection(item);
                if (menuSelectListener != null) {
                    menuSelectListener.onMenuSelected(item);
                }
            }
        }
    }

    /**
     * Inflated with this as parent but not attached, so the root gets LinearLayout params while
     * setMenu does the adding; subclasses can override this to supply another holder.
     */
    protected MenuItemViewHolder createItemHolder() {
        return new MenuItemViewHolder(
                LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_navigation, this, false)
        );
    }

}
