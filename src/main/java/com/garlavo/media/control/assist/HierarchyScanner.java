package com.garlavo.media.control.assist;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reports every view that enters or leaves a hierarchy, at any depth. It listens on each
 * ViewGroup it finds, so views added later deep down are reported too.
 */
public abstract class HierarchyScanner implements ViewGroup.OnHierarchyChangeListener {

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.setOnHierarchyChangeListener(this);
            for (int i = 0; i < group.getChildCount(); i++) {
                onChildViewAdded(group, group.getChildAt(i));
            }
        }
        onDescendantViewAdded(child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                onChildViewRemoved(group, group.getChildAt(i));
            }
        }
        onDescendantViewRemoved(child);
    }

    public abstract void onDescendantViewAdded(View view);

    public abstract void onDescendantViewRemoved(View view);
}
