/*
 * Inflates a layout with no parent, so the view comes back unattached and the layout_ attributes
 * on its root are not applied.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewFactory {
    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
