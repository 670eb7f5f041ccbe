package com.garlavo.app.core.ui.fragment;

import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.engine.ui.util.ComponentUtils;

public class BaseTrackingFragment extends BaseFragment {

    /**
     * The nearest parent fragment, else the activity, that implements the listener; otherwise null.
     */
    protected <T> T getListener(Class<T> clazz) {
        return ComponentUtils.getComponent(this, clazz);
    }
}
