/*
 * Lets callers look up an object of a given type from its host.
 */
package com.garlavo.engine.ui.activity;

public interface ComponentHost {
    <T> T getComponent(Class<T> clazz);
}
