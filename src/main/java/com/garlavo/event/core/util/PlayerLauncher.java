package com.garlavo.event.core.util;

import com.garlavo.event.core.bean.EventWrapper;

/**
 * Hooks the screens call on the way to the player: the event about to open and the outcome of a
 * password reset. They keep no state and start nothing.
 */
public class PlayerLauncher {

    public static void prepare(EventWrapper event) {
    }

    public static void onResetPasswordSent() {
    }

    public static void onResetPasswordFailed(String message) {
    }
}
