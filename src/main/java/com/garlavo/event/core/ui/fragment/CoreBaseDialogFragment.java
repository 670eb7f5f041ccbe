/*
 * A dialog fragment base that inflates the subclass's layout into rootView, offers typed view
 * lookup, and resolves components from the parent class first and from ComponentUtils otherwise.
 */
package com.garlavo.event.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.engine.ui.util.ComponentUtils;

public abstract class CoreBaseDialogFragment extends BaseDialogFragment {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    /**
     * Returns null until onCreateView has stored rootView. The cast is unchecked, so a wrong
     * target type fails at the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public <T> T getComponent(Class<T> componentClass) {
        // A non-null result from the parent class always wins. ComponentUtils is asked only when
        // it has none.
        T component = super.getComponent(componentClass);
        if (component != null) {
            return component;
        }

        return ComponentUtils.getComponent(this, componentClass);
    }
}
