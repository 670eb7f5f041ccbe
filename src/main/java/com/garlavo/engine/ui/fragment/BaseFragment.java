/*
 * Support Fragment base that forwards each lifecycle callback from attach to detach to a
 * FragmentDelegate, always after the superclass handles it. Readiness and component lookup come
 * from the delegate, onStateChanged is left empty for subclasses, and onActivityResult only passes
 * through to the superclass.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements ComponentHost, FragmentDelegate.Host {

    /**
     * Created at field initialization with this as both fragment and host, so every callback
     * reaches one delegate.
     */
    private FragmentDelegate delegate = new FragmentDelegate(this, this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity overload of onAttach, which the support Fragment still calls when an
        // activity hosts it.
        delegate.attach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.create(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate gets the view only after the superclass has finished onViewCreated.
        delegate.viewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.activityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes follow the same super-then-delegate order.
        delegate.configurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden changes from show or hide transactions reach the delegate too.
        delegate.hiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        delegate.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate adds its state to the same bundle after the superclass.
        delegate.saveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroyView comes before destroy and detach, so the delegate sees the view torn down
        // first.
        delegate.destroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate.detach();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void onStateChanged(int state, boolean isReady) {}

    @Override
    public <T> T getComponent(Class<T> clazz) {
        return delegate.getComponent(clazz);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
