package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters that a list wraps around the caller's adapter.
 */
public abstract class HeaderAdapter extends RecyclerView.Adapter implements ScrollAwareAdapter {
}
