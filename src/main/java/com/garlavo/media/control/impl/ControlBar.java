package com.garlavo.media.control.impl;

/**
 * A part of the controls that shows and hides with the others.
 */
public interface ControlBar {
    void show(boolean animate);

    void hide(boolean animate);

    boolean isAvailable();
}
