/*
 * One-method callback whose refresh takes no arguments and returns nothing.
 */
package com.garlavo.media.control;

public interface RefreshCallback {
    void refresh();
}
