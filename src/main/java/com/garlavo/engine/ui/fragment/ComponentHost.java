/*
 * Gives a typed component lookup plus the host's ready flag.
 */
package com.garlavo.engine.ui.fragment;

public interface ComponentHost {
    <T> T getComponent(Class<T> clazz);

    boolean isReady();
}
