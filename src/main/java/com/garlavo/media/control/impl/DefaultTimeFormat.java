/*
 * format clamps negative times to 0 and ignores live, and only formatRelative adds the minus, and
 * only for live times. The context is not used.
 */
package com.garlavo.media.control.impl;

import android.content.Context;

import java.util.Locale;

/**
 * mm:ss below an hour, h:mm:ss from an hour; live times behind the edge get a minus sign.
 */
public class DefaultTimeFormat implements TimeFormat {

    public DefaultTimeFormat(Context context) {
    }

    @Override
    public CharSequence placeholder() {
        return "--:--";
    }

    @Override
    public CharSequence format(long durationMs, boolean live) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // 3725000 ms gives 3725 s, which is 1 hour, so "1:02:05"; 65000 ms gives "01:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public CharSequence formatRelative(long elapsedMs, boolean live) {
        if (live && elapsedMs < 0) {
            // -30000 ms on live media gives "-00:30".
            return "-" + format(-elapsedMs, true);
        }
        return format(elapsedMs, live);
    }
}
