/*
 * Makes the route chooser fragment build an NLMediaRouteChooserDialog with the fragment's theme in
 * place of the default chooser dialog.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;

public class NLMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {

    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new NLMediaRouteChooserDialog(context, getTheme());
    }
}
