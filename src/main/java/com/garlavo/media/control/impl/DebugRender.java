package com.garlavo.media.control.impl;

/**
 * A view that shows the player's debug information.
 */
public interface DebugRender {
    void setDebugInformation(String information);
}
