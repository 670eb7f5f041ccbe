/*
 * Keeps the controls and volume flags so they can be set before the controller dialog exists, and
 * applies both when the dialog is created. Only the controls flag is also pushed into a dialog
 * that already exists.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.NLMediaRouteControllerDialog;

public class NLMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    private boolean controlsEnabled = true;

    private boolean volumeControlEnabled = true;

    private NLMediaRouteControllerDialog dialog;

    /**
     * Takes effect only when the next dialog is created; an open dialog keeps its current volume
     * setting.
     */
    public void setVolumeControlEnabled(boolean enabled) {
        volumeControlEnabled = enabled;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        if (dialog != null) {
            dialog.setControlsEnabled(controlsEnabled);
        }
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle bundle) {
        // The dialog is kept so that later calls to setControlsEnabled can update it while it is
        // open.
        dialog = new NLMediaRouteControllerDialog(context, getTheme());
        dialog.setVolumeControlEnabled(volumeControlEnabled);
        dialog.setControlsEnabled(controlsEnabled);
        return dialog;
    }
}
