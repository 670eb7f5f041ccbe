package com.garlavo.media.control.impl;

/**
 * Texts of media times. For live media a relative time counts back from the live edge (0 or less).
 */
public interface TimeFormat {
    CharSequence placeholder();

    CharSequence format(long durationMs, boolean live);

    CharSequence formatRelative(long elapsedMs, boolean live);
}
