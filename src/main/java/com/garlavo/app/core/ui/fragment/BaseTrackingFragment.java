package com.garlavo.app.core.ui.fragment;

import com.garlavo.engine.ui.fragment.BaseFragment;

public class BaseTrackingFragment extends BaseFragment {

    /**
     * The parent fragment, else the activity, when it implements the listener; otherwise null.
     */
    protected <T> T getListener(Class<T> clazz) {
        if (clazz.isInstance(getParentFragment())) {
            return clazz.cast(getParentFragment());
        }
        return clazz.isInstance(getActivity()) ? clazz.cast(getActivity()) : null;
    }
}
