package com.garlavo.media.control;

/**
 * Player settings. Cast mode 1 starts media on the cast receiver automatically.
 */
public class MediaConfigurator {

    private int castMode;

    public int getCastMode() {
        return castMode;
    }
}
