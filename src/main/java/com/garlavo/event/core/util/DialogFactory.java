/*
 * Static helpers that each build an AppCompat AlertDialog, show it at once, and pass button taps
 * to the caller's listener. showConfirm and showMessageDialog set their positive button on the
 * created dialog rather than on the builder. This lets the click handler reach the dialog and hand
 * its Button to a View.OnClickListener. The session-timeout dialog reports a cancel as a negative
 * click, so the caller handles every way of closing in a single listener.
 */
package com.garlavo.event.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * Shows the app's alert, confirm and progress dialogs.
 */
public class DialogFactory {

    /**
     * Shows a progress dialog with the message. It can be cancelled with back; cancelOnTouchOutside
     * says whether a tap outside cancels it too.
     */
    public static AlertDialog showProgressDialog(Context context, String message, boolean cancelOnTouchOutside) {
        // A bare ProgressBar is the dialog's custom view and is shown together with the message.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setMessage(message)
                .create();
        // Set after create(); cancelable is left at its default, so back still cancels the dialog.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        // Returned so the caller can dismiss it when the work finishes.
        return dialog;
    }

    /**
     * The button has no listener, so a tap only dismisses the dialog.
     */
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
        // Added after create() so the handler can look the button up through the dialog; the
        // dialog still dismisses after the tap.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // which is BUTTON_POSITIVE here, so the OK button is passed as the clicked View.
                onConfirm.onClick(dialog.getButton(which));
            }
        });
        dialog.show();
    }

    public static void showMessageDialog(Context context, String message, String button, boolean cancelable,
                                         final View.OnClickListener onButton) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                onButton.onClick(dialog.getButton(which));
            }
        });
        dialog.show();
    }

    /**
     * The positive button continues watching; the negative one, like cancelling, closes.
     */
    public static void showSessionTimeoutDialog(Context context, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(AppConfig.Localization.Strings.get("nl.message.sessiontimeout"))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(AppConfig.Localization.Strings.get("nl.ui.close"), listener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel by back or an outside tap reaches the listener as
                        // BUTTON_NEGATIVE, the same as tapping Close.
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .show();
    }
}
