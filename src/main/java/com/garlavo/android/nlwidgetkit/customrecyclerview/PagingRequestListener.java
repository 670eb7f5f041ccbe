package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * Asked for the next page of a paging list.
 */
public interface PagingRequestListener {

    void onPagingRequested();
}
