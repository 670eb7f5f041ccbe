package com.garlavo.event.core.ui.widget;

/**
 * Asked for the next page of a PagingRecyclerView.
 */
public interface OnPagingRequestedListener {

    void onPagingRequested();
}
