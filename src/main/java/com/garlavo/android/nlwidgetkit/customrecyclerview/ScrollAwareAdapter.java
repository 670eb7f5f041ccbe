package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * An adapter told by its list whether it is scrolling, e.g. to hold back work until it settles.
 */
public interface ScrollAwareAdapter {

    void setScrolling(boolean scrolling);

    void onScrollIdle();

    void onAttach();

    void onDetach();
}
