/*
 * A fragment base that inflates the subclass's layout and offers typed view lookup with the same
 * two-step component resolution as the dialog base. Between onViewCreated and onDestroyView it
 * keeps a time-zone broadcast receiver registered on the host activity. On a change, it first sets
 * the device default zone on DateManager and then calls the onTimeZoneChanged hook, so subclasses
 * already see the new zone.
 */
package com.garlavo.event.core.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.ui.fragment.BaseTrackingFragment;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.ui.util.ComponentUtils;

import java.util.TimeZone;

public abstract class CoreBaseFragment extends BaseTrackingFragment {

    protected View rootView;

    /**
     * Created on each registerTimeZoneReceiver call and used by unregisterTimeZoneReceiver to find
     * the receiver to remove.
     */
    private BroadcastReceiver timeZoneReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registration here is paired with unregistration in onDestroyView, so the receiver lives
        // only as long as the view.
        registerTimeZoneReceiver();
    }

    @Override
    public void onDestroyView() {
        unregisterTimeZoneReceiver();

        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public <T> T getComponent(Class<T> componentClass) {
        T component = super.getComponent(componentClass);
        if (component != null) {
            return component;
        }

        return ComponentUtils.getComponent(this, componentClass);
    }

    private void registerTimeZoneReceiver() {
        timeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIMEZONE_CHANGED.equalsIgnoreCase(action)) {
                    // DateManager is updated before the hook runs, so an override that redraws
                    // dates formats them in the new zone.
                    DateManager.getInstance().setTimeZone(TimeZone.getDefault());
                    onTimeZoneChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        // Needs an attached fragment, because getActivity() is dereferenced directly.
        getActivity().registerReceiver(timeZoneReceiver, filter);
    }

    private void unregisterTimeZoneReceiver() {
        // Skips the call when onViewCreated never ran and no receiver was created.
        if (timeZoneReceiver != null) {
            getActivity().unregisterReceiver(timeZoneReceiver);
        }
    }

    /**
     * Subclasses override this to refresh time-dependent UI.
     */
    protected void onTimeZoneChanged() {
        // no-op.
    }
}
