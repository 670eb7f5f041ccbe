/*
 * Sets system UI flags on the controller view as a ControlBar: show keeps only the layout flags
 * and hide adds the flags that hide the bars. It starts unsupported and changes nothing until
 * setSupported(true), and setSupported(false) brings the bars back at once.
 */
package com.garlavo.media.control.impl;

import android.view.View;

/**
 * Shows the status and navigation bars together with the controls in full screen, and hides them
 * again with the controls.
 */
public class FullScreenSystemUiControlBar implements ControlBar {

    /**
     * These keep the content laid out as if the bars were hidden, so showing the bars does not
     * resize the player.
     */
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    /**
     * IMMERSIVE keeps the bars hidden while the user touches the screen, until a swipe from the
     * edge brings them back.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

    private final CommonVideoController controller;
    private boolean supported;

    public FullScreenSystemUiControlBar(CommonVideoController controller) {
        this.controller = controller;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
        if (!supported) {
            controller.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void show(boolean animate) {
        if (supported) {
            controller.setSystemUiVisibility(LAYOUT_FLAGS);
        }
    }

    @Override
    public void hide(boolean animate) {
        if (supported) {
            controller.setSystemUiVisibility(LAYOUT_FLAGS | HIDE_FLAGS);
        }
    }

    @Override
    public boolean isAvailable() {
        return supported;
    }
}
