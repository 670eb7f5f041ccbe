package com.garlavo.event.core.ui.widget;

/**
 * Holds what a fast-scrolled list's adapter provides.
 */
public class RecyclerViewFastScroller {

    public interface SectionTitleProvider {
        String getSectionTitle(int position);
    }
}
