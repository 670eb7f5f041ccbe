/*
 * Runs click bursts on the main thread: the first click of a burst calls onStartMultiClick, each
 * click then calls onSingleClick with its value, and onFinishMultiClick runs once no click has
 * come for 600 ms.
 */
package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Groups taps that follow each other within TIMEOUT ms into one burst.
 */
public abstract class MultiClickDetector {

    private static final long TIMEOUT = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean clicking;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            clicking = false;
            onFinishMultiClick();
        }
    };

    public void onClick(int value) {
        if (!clicking) {
            clicking = true;
            onStartMultiClick();
        }
        // Dropping the pending finish restarts the wait, so a click at 500 ms keeps the burst open
        // until 1100 ms.
        handler.removeCallbacks(finish);
        onSingleClick(value);
        handler.postDelayed(finish, TIMEOUT);
    }

    protected abstract void onStartMultiClick();

    protected abstract void onSingleClick(int value);

    protected abstract void onFinishMultiClick();

    protected abstract void onCancelMultiClick();
}
