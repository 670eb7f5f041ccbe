/*
 * A one-method callback that receives the new full-screen flag as a boolean.
 */
package com.garlavo.media.control.listener;

public interface FullScreenChangedListener {
    void onFullScreenChanged(boolean fullScreen);
}
