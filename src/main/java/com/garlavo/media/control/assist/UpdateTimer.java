package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onUpdate on the main thread until it returns a negative delay.
 */
public abstract class UpdateTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean updating;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long next = onUpdate();
            if (next < 0) {
                updating = false;
            } else {
                handler.postDelayed(this, next);
            }
        }
    };

    /**
     * @return delay in ms before the next call, or -1 to stop
     */
    protected abstract long onUpdate();

    public void startUpdate() {
        if (updating) {
            return;
        }
        updating = true;
        handler.post(tick);
    }

    public boolean isUpdating() {
        return updating;
    }
}
