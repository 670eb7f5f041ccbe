/*
 * Registers with the launch manager on create and unregisters on destroy. When launching
 * completes, it opens MainActivity and asks to finish itself on resume.
 */
package com.garlavo.event.core.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.event.core.ui.activity.CoreBaseLaunchActivity;

/**
 * The launcher screen: waits until the configuration is loaded, then opens the main screen.
 */
public class LaunchActivity extends CoreBaseLaunchActivity implements LaunchManager.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no launch callback reaches a destroyed screen.
        LaunchManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onLaunched() {
        startActivity(new Intent(this, MainActivity.class));
        finishOnResume(true);
    }
}
