/*
 * Launch-screen base that can postpone finishing while stopped: onStop sets a flag, and onRestart
 * clears it and runs any finish requested in between.
 */
package com.garlavo.event.core.ui.activity;

import com.garlavo.engine.ui.activity.CommonActivity;

/**
 * App Launch Activity的基类
 */
public class CoreBaseLaunchActivity extends CommonActivity {

    private boolean stopped;
    private boolean finishPending;

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        // A deferred finish runs once on the next restart; the pending flag is cleared first so it
        // cannot repeat.
        if (finishPending) {
            finishPending = false;
            finishLaunch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 结束自己
     *
     * @param deferOnStop true 且已 onStop 时，延迟到 onRestart 后执行；否则立刻执行
     */
    public void finishOnResume(boolean deferOnStop) {
        if (deferOnStop && stopped) {
            finishPending = true;
        } else {
            finishLaunch();
        }
    }

    protected void finishLaunch() {
        finish();
    }
}
