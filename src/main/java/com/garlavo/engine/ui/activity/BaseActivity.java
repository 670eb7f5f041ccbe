/*
 * Activity base over CommonActivity with the same split as the action bar variant. Its three final
 * lifecycle methods go to a BaseActivityDelegate, and the Host callbacks let that delegate reach
 * the CommonActivity implementations.
 */
package com.garlavo.engine.ui.activity;

import android.content.Intent;
import android.os.Bundle;

public class BaseActivity extends CommonActivity implements BaseActivityDelegate.Host {

    /**
     * Built with the activity, with this as both activity and host.
     */
    private BaseActivityDelegate delegate = new BaseActivityDelegate(this, this);

    @Override
    @Deprecated
    protected final void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate during onCreate, so it must arrive through superOnCreate
        // or superOnCreateWithoutState, or the activity fails to start.
        delegate.create(savedInstanceState);
    }

    @Override
    @Deprecated
    protected final void onPostCreate(Bundle savedInstanceState) {
        delegate.postCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    protected final void onDestroy() {
        // The superclass onDestroy runs only if the delegate calls superOnDestroy or
        // superOnDestroyCompat.
        delegate.destroy();
    }

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void superOnPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void superOnDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void superOnCreateWithoutState() {
        // Passes null, so CommonActivity is created without any saved state.
        super.onCreate(null);
    }

    @Override
    public void superOnDestroyCompat() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
