package com.garlavo.event.core.ui.widget;

/**
 * Marks a list that loads its items page by page.
 */
public interface Pageable {
}
