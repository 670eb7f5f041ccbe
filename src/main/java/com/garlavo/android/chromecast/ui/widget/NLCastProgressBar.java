/*
 * Shows a progress bar whose indeterminate animation is drawn by a CastProgressDrawable, tinted
 * from the android:color attribute of the loading-view styleable.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garlavo.android.chromecast.CastResourceIds.CastStyleables;

public class NLCastProgressBar extends ProgressBar {

    private CastProgressDrawable drawable;

    public NLCastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable(context, attrs, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawable(context, attrs, defStyle);
    }

    private void initDrawable(Context context, AttributeSet attrs, int defStyle) {
        drawable = new CastProgressDrawable();
        setIndeterminateDrawable(drawable);
        applyStyle(context, attrs, defStyle);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, CastStyleables.CastControllerLoadingView, defStyle, 0);
        // The hard-coded ARGB value is used when the layout or style sets no color.
        setColor(a.getColor(CastStyleables.CastControllerLoadingView_android_color, 0x42000000));
        // TypedArray must be recycled once its values are read.
        a.recycle();
    }

    /**
     * Can retint at any time after construction, because both constructors create the drawable
     * first.
     */
    public void setColor(int color) {
        drawable.setColor(color);
    }
}
