package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * Marks a list that loads its items page by page.
 */
public interface Pageable {
}
