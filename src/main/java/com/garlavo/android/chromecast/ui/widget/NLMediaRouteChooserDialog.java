/*
 * Route chooser dialog built with a given theme; it adds nothing to the support dialog.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.support.v7.app.MediaRouteChooserDialog;

public class NLMediaRouteChooserDialog extends MediaRouteChooserDialog {

    public NLMediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }
}
