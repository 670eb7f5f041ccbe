/*
 * Walks from a view up through every ancestor and calls onBehaviorToggle on each one that
 * implements BehaviorToggleListener; by default that locks the behavior in full screen and unlocks
 * it otherwise, and setBehaviorLocked does nothing unless a listener overrides it.
 */
package com.garlavo.media.control.assist;

import android.view.View;
import android.view.ViewParent;

/**
 * Tells the containers of a video view when it enters or leaves full screen.
 */
public class PlayerAssist {

    public interface BehaviorToggleListener {
        default void onBehaviorToggle(boolean isFullScreen) {
            setBehaviorLocked(isFullScreen);
        }

        default void setBehaviorLocked(boolean locked) {
        }
    }

    public static void toggleBehavior(View view, boolean fullScreen) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BehaviorToggleListener) {
                ((BehaviorToggleListener) parent).onBehaviorToggle(fullScreen);
            }
        }
    }
}
