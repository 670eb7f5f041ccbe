package com.garlavo.android.nlwidgetkit.timer;

/**
 * Called by a TimerDriver on every tick.
 */
public interface TimerListener {

    /**
     * @param elapsedMillis time counted since the driver started
     */
    void onTick(long elapsedMillis);
}
