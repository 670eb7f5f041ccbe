package com.garlavo.event.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the app's alert, confirm and progress dialogs.
 */
public class DialogFactory {

    /**
     * Shows a progress dialog with the message. It can be cancelled with back; cancelOnTouchOutside
     * says whether a tap outside cancels it too.
     */
    public static AlertDialog showProgressDialog(Context context, String message, boolean cancelOnTouchOutside) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setMessage(message)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static void showAlert(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    public static void showConfirm(Context context, String title, String message, final View.OnClickListener onConfirm) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onConfirm.onClick(dialog.getButton(which));
            }
        });
        dialog.show();
    }
}
