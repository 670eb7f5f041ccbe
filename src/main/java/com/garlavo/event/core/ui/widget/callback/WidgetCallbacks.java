package com.garlavo.event.core.ui.widget.callback;

/**
 * Actions a widget asks of the screen that hosts it.
 */
public interface WidgetCallbacks {
    void openSignIn();
}
