package com.garlavo.android.nltracking_plugin.api;

/**
 * Entry of the tracking plugin. The tracking client here reports to no outside service, so there
 * is nothing to set up.
 */
public class TrackingPlugin {

    public static void init() {
    }
}
