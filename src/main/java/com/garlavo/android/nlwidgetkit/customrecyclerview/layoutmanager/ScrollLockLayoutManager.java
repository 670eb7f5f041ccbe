package com.garlavo.android.nlwidgetkit.customrecyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * Base of layout managers that scroll both ways and can be locked to one axis at a time.
 */
public abstract class ScrollLockLayoutManager extends RecyclerView.LayoutManager {
    private boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;

    public void setHorizontalScrollEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled;
    }
}
