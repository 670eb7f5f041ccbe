package com.garlavo.app.core.ui.widget;

/**
 * A view whose text comes from the localization strings by key.
 */
public interface LocalizedView {
}
