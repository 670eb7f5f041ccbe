/*
 * Callback with no arguments, called to signal that something has completed.
 */
package com.garlavo.android.chromecast.ui.player.listener;

public interface CastCompletionListener {
    void onCompleted();
}
