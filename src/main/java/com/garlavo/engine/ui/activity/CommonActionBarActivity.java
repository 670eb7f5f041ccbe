/*
 * AppCompat activity base that forwards each lifecycle event to an ActionBarDelegate, always after
 * the superclass has handled it. It answers readiness, delayed execution and component lookup
 * through the same delegate.
 */
package com.garlavo.engine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CommonActionBarActivity extends AppCompatActivity implements ComponentHost, ActionBarDelegate.Host {

    /**
     * Final and created with the activity, so every lifecycle call reaches the same delegate
     * instance.
     */
    private final ActionBarDelegate delegate = new ActionBarDelegate(this, this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, the super-then-delegate order every override here keeps,
        // teardown included.
        delegate.create(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.resume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.configurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.saveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.destroy();
    }

    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void onStateChanged(int state, boolean isReady) {

    }

    /**
     * delayTime is passed on unchanged; its unit and scheduling are left to ActionBarDelegate.
     */
    public void runDelayed(int delayTime, Runnable runnable) {
        delegate.runDelayed(delayTime, runnable);
    }

    @Override
    public <T> T getComponent(Class<T> clazz) {
        // Lookup by class is left entirely to the delegate.
        return delegate.getComponent(clazz);
    }

}
