package com.garlavo.engine.ui.util;

import android.support.v4.app.Fragment;

public class ComponentUtils {

    /**
     * The nearest parent fragment, else the activity, that is an instance of the class; null if none.
     */
    public static <T> T getComponent(Fragment fragment, Class<T> clazz) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
        }
        return clazz.isInstance(fragment.getActivity()) ? clazz.cast(fragment.getActivity()) : null;
    }
}
