/*
 * Shows a message as a short toast over the given context.
 */
package com.garlavo.app.core.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
