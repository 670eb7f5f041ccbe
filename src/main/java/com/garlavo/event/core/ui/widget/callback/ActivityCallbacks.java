package com.garlavo.event.core.ui.widget.callback;

/**
 * Actions that every app activity carries out for its widgets.
 */
public interface ActivityCallbacks {
    void signOut();
}
