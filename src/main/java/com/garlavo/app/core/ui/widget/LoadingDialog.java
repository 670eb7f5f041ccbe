/*
 * Shows a non-cancelable dialog holding only a spinner over the fragment's activity, created on
 * the first show and reused afterwards.
 */
package com.garlavo.app.core.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A modal progress dialog over the fragment's activity.
 */
public class LoadingDialog {

    private final Fragment fragment;
    private AlertDialog dialog;

    public LoadingDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        // Created lazily and only while the fragment has an activity; a detached fragment with no
        // dialog yet makes show do nothing.
        if (dialog == null && fragment.getActivity() != null) {
            dialog = new AlertDialog.Builder(fragment.getActivity())
                    .setView(new ProgressBar(fragment.getActivity()))
                    .setCancelable(false)
                    .create();
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
