/*
 * Builds the drawer screen during the delegated create: the menu fragment fills the drawer and an
 * EventsFragment fills the content. Both are added only on a fresh start, since restored fragments
 * come back by themselves. Menu selections swap the content fragment and close the drawer. The
 * toolbar's home icon toggles the drawer, and openSignIn starts the sign-in screen.
 */
package com.garlavo.event.core.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.bt.btsport.boxoffice.R;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.event.core.ui.activity.CoreBaseActivity;
import com.garlavo.event.core.ui.fragment.impl.BrowserFragment;
import com.garlavo.event.core.ui.fragment.impl.EventsFragment;
import com.garlavo.event.core.ui.fragment.impl.MenuMasterFragment;

/**
 * The main screen: the events in its content and the side menu in a drawer. A menu item with a
 * link opens it in a BrowserFragment; the others show the events.
 */
public class MainActivity extends CoreBaseActivity implements MenuMasterFragment.MenuCallback {

    private DrawerLayout drawerLayout;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        // Kept for the menu and home handlers, which open and close the START drawer.
        drawerLayout = findViewById(R.id.drawer_layout);
        // On recreation the fragment manager restores both fragments, so adding them again would
        // stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_drawer, new MenuMasterFragment())
                    .add(R.id.main_content, new EventsFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getNavigationIconResId() {
        return R.drawable.icon_toolbar_menu_selector;
    }

    @Override
    public boolean handleMenuSelection(MenuItem menuItem) {
        // An item with a link replaces the content with a BrowserFragment for that link, passing
        // false as the second argument; an item without a link gets a fresh EventsFragment.
        Fragment content = menuItem.getLink() != null
                ? BrowserFragment.newInstance(menuItem.getLink(), false)
                : new EventsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, content).commit();
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void openSignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    @Override
    protected boolean handleHomeSelected() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        // Returning true marks the home press as handled whether the drawer opened or closed.
        return true;
    }
}
