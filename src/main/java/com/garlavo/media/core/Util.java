package com.garlavo.media.core;

public class Util {

    /**
     * A DASH manifest stored on the device.
     */
    public static boolean isOfflineDASHDataSource(String source) {
        return (source.startsWith("/") || source.startsWith("file:")) && source.toLowerCase().endsWith(".mpd");
    }
}
