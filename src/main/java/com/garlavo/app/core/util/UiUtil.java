/*
 * Hides the soft keyboard and shows short toast messages.
 */
package com.garlavo.app.core.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtil {

    public static void hideKeyboard(Context context, View view) {
        // Without a context or a view there is no input method or window token to use, so the call
        // does nothing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showMessage(Context context, String message) {
        Toasts.show(context, message);
    }
}
