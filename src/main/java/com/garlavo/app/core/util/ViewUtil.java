/*
 * Wraps common view calls so each does nothing, or getText returns empty text, when the view is
 * missing, letting screens use optional views without null checks.
 */
package com.garlavo.app.core.util;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers that do nothing for a missing view.
 */
public class ViewUtil {

    public static void setHint(TextInputLayout panel, CharSequence hint) {
        if (panel != null) {
            panel.setHint(hint);
        }
    }

    public static void setError(TextInputLayout panel, CharSequence error) {
        if (panel != null) {
            // A null error clears the error shown on the TextInputLayout.
            panel.setError(error);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** The view's text, or "" for a missing view. */
    public static String getText(TextView view) {
        // toString copies the text out, so later edits of the field do not change the returned
        // string.
        return view != null ? view.getText().toString() : "";
    }

    public static void requestFocus(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            // Setting a click listener also makes the view clickable.
            view.setOnClickListener(listener);
        }
    }

    public static void setOnEditorActionListener(TextView view, TextView.OnEditorActionListener listener) {
        if (view != null) {
            // The listener receives IME actions from the keyboard, such as done or next.
            view.setOnEditorActionListener(listener);
        }
    }

    public static void setOnFocusChangeListener(View view, View.OnFocusChangeListener listener) {
        if (view != null) {
            view.setOnFocusChangeListener(listener);
        }
    }
}
