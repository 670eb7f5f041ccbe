package com.garlavo.event.core;

/**
 * The resources the event widgets read, by the names the widgets use.
 */
public class EventCoreResources {

    public static class StyleableAttrs {
        public static final int[] CustomRecyclerView = R.styleable.CustomRecyclerView;
        public static final int[] MaterialCircularProgressBar = R.styleable.MaterialCircularProgressBar;
        public static final int[] NLPagerDotsView = R.styleable.NLPagerDotsView;
    }
}
