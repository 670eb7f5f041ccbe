/*
 * Makes a LinearLayout checkable. Its checked flag is added to the drawable state and copied onto
 * every direct child that implements Checkable. Children added later receive the current state as
 * they are inserted.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child gets the current state before it joins the layout, so it never shows a stale
        // check.
        applyCheckedState(child);
        super.addView(child, index, params);
    }

    private void applyCheckedState(View view) {
        if (view instanceof Checkable) ((Checkable) view).setChecked(checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the array without
        // overflow.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting an unchanged state returns early, with no drawable refresh and no child updates.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        int count = getChildCount();
        // Only direct children are set. Deeper descendants change only if a child passes the state
        // on itself.
        for (int i = 0; i < count; i++) {
            View current = getChildAt(i);
            if (current instanceof Checkable) ((Checkable) current).setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
