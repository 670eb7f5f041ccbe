/*
 * Hosts a single MenuFragment in the content_frame child container and shows the app's version
 * name. When its view is created, it reuses a MenuFragment already held by the child fragment
 * manager, as after recreation, or adds a new one, and then commits a transaction that shows it.
 * MenuCallback is declared here; MenuFragment fetches it from its host to hand on menu selections
 * and account actions.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.event.core.ui.fragment.CoreBaseFragment;
import com.garlavo.event.core.ui.widget.callback.ActivityCallbacks;
import com.garlavo.event.core.ui.widget.callback.WidgetCallbacks;

public class MenuMasterFragment extends CoreBaseFragment {

    private MenuFragment menuFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looking up the existing child first prevents a second MenuFragment from being stacked
        // into the frame after a restore.
        menuFragment = (MenuFragment) getChildFragmentManager().findFragmentById(R.id.content_frame);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            transaction.add(R.id.content_frame, menuFragment);
        }
        // The transaction is committed even when nothing was added. Allowing state loss lets the
        // commit go through after the state has been saved, without throwing.
        transaction.commitAllowingStateLoss();

        showMenuFragment();
        showVersionName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_master;
    }

    private void showVersionName() {
        TextView version = findView(R.id.version_name);
        try {
            // A versionName of "1.2" is displayed as "v1.2". If the package lookup fails, the
            // stack trace is printed and the label keeps its layout text.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            version.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showMenuFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(menuFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * MenuFragment also calls openSignIn and signOut on this type, and those come through the
     * extended interfaces; handleMenuSelection's result is passed back to the menu adapter.
     */
    public interface MenuCallback extends WidgetCallbacks, ActivityCallbacks {
        boolean handleMenuSelection(MenuItem menuItem);
    }
}
