/*
 * Shows a menu list in a RecyclerView above an account panel that reads either the signed-in
 * username or a login prompt. The host's MenuMasterFragment.MenuCallback is fetched on attach and
 * cleared on detach, and item selections, sign-in and sign-out are all routed through it. Each
 * time the view is built, the fragment registers with the AccessManager and MenuManager
 * singletons, and it unregisters when the view is destroyed. Login changes redraw the account
 * panel, and menu data changes reload the list and reconcile the selection. The adapter is created
 * in onCreate, so a restored selection reaches it before the view fills the list.
 */
package com.garlavo.event.core.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.util.DialogFactory;
import com.garlavo.event.core.ui.fragment.CoreBaseFragment;
import com.garlavo.event.core.ui.widget.adapter.MenuAdapter;

import java.util.List;

public class MenuFragment extends CoreBaseFragment implements View.OnClickListener, AccessManager.AccessListener, MenuManager.NavigationListener {

    private RecyclerView menuList;

    private MenuMasterFragment.MenuCallback masterListener;

    private RelativeLayout accountPanel;
    private TextView myAccountLabel;
    private TextView accountNameText;
    private ImageView signOutIcon;

    private MenuAdapter menuAdapter;

    /**
     * The adapter gets true only when a callback is attached and that callback reports the item as
     * handled; with no host callback every selection returns false.
     */
    private MenuAdapter.SelectionListener selectionListener = new MenuAdapter.SelectionListener() {
        @Override
        public boolean onItemSelected(MenuItem item) {
            return masterListener != null && masterListener.handleMenuSelection(item);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later use of masterListener checks for null, so a host that yields no callback
        // leaves selections and account actions unhandled rather than failing.
        masterListener = getComponent(MenuMasterFragment.MenuCallback.class);
    }

    @Override
    public void onDetach() {
        // Cleared before the base detach so that no click or selection reaches a host that is
        // going away.
        masterListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuAdapter = new MenuAdapter(getContext());
        menuAdapter.setSelectionListener(selectionListener);

        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState. The item is set on the
            // adapter now, and the onMenuDataChanged call in initViews later keeps it only if it
            // is found under the current root.
            selectMenuItem((MenuItem) savedInstanceState.getSerializable("com.garlavo.canal.ui.fragment.impl.MenuFragment.intent.extra.MENU_SELECTION"));
        }
    }

    public void selectMenuItem(MenuItem item) {
        // Null-guarded so the method can be called from outside before onCreate has built the
        // adapter.
        if (menuAdapter != null) menuAdapter.setSelectedItem(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.garlavo.canal.ui.fragment.impl.MenuFragment.intent.extra.MENU_SELECTION", menuAdapter.getSelectedItem());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because bindViews reads the view fields it assigns.
        initViews();
        bindViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These removals pair with the addListener calls in initViews, which runs once per
        // onViewCreated, so each view lifetime registers exactly once and no callback touches
        // views after they are gone.
        MenuManager.getInstance().removeListener(this);
        AccessManager.getInstance().removeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    private void initViews() {
        accountPanel = findView(R.id.account_panel);
        myAccountLabel = findView(R.id.my_account);
        signOutIcon = findView(R.id.sign_out_icon);
        accountNameText = findView(R.id.account_name);

        menuList = findView(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuList.setAdapter(menuAdapter);

        // Registration comes after the view lookups because the login callback writes to
        // accountNameText and signOutIcon.
        AccessManager.getInstance().addListener(this);

        MenuManager menuManager = MenuManager.getInstance();
        menuManager.addListener(this);
        // Called with a null item to load the current root's children and selection at once
        // instead of waiting for the manager's next notification.
        onMenuDataChanged(menuManager, null);
    }

    private void bindViews() {
        accountPanel.setOnClickListener(this);
        myAccountLabel.setText(AppConfig.Localization.Strings.get("nl.p.menu.myaccount"));

        // A logged-in user's name is shown and the sign-out icon is visible; otherwise the login
        // label is shown and the icon is removed from the layout. onLoginStateChanged repeats the
        // same branches.
        if (AccessManager.getInstance().isLoggedIn()) {
            // VIP users are marked with an asterisk
            if (AccessManager.getInstance().getCurrentUser().isVIP()) {
                accountNameText.setText(AccessManager.getInstance().getCurrentUser().getUsername() + "*");
            } else {
                accountNameText.setText(AccessManager.getInstance().getCurrentUser().getUsername());
            }
            signOutIcon.setVisibility(View.VISIBLE);
        } else {
            accountNameText.setText(AppConfig.Localization.Strings.get("nl.ui.login"));
            signOutIcon.setVisibility(View.GONE);
        }

        MenuItem item = MenuManager.getInstance().getSelectedItem();
        if (item != null) {
            List<MenuItem> children = item.getChildren();
            // A root with null or empty children leaves the list as onMenuDataChanged set it.
            // Because this is the last step, the return skips only setItems.
            if (children == null || children.isEmpty()) return;
            menuAdapter.setItems(children);
        }
    }

    private void requestSignIn() {
        if (masterListener == null) return;
        masterListener.openSignIn();
    }

    private void requestSignOut() {
        if (masterListener == null) return;
        masterListener.signOut();
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        if (isLoggedIn) {
            // The user is read from AccessManager rather than taken from the callback. For
            // example, the name "sam" shows as "sam*" for a VIP.
            if (AccessManager.getInstance().getCurrentUser().isVIP()) {
                accountNameText.setText(AccessManager.getInstance().getCurrentUser().getUsername() + "*");
            } else {
                accountNameText.setText(AccessManager.getInstance().getCurrentUser().getUsername());
            }
            signOutIcon.setVisibility(View.VISIBLE);

        } else {
            accountNameText.setText(AppConfig.Localization.Strings.get("nl.ui.login"));
            signOutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextFlagChanged(String key, boolean isMissing) {

    }

    @Override
    public void onClick(View v) {
        // Only the account panel uses this listener, so v is not inspected. A signed-in user must
        // confirm in a dialog before sign-out is requested, while sign-in is requested directly.
        if (AccessManager.getInstance().isLoggedIn()) {
            DialogFactory.showConfirm(getActivity(), AppConfig.Localization.Strings.get("nl.ui.logout"), AppConfig.Localization.Strings.get("nl.p.message.confirmsignout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSignOut();
                }
            });
        } else {
            requestSignIn();
        }
    }

    @Override
    public void onMenuDataChanged(MenuManager menuManager, MenuItem item) {
        // The item argument is not used; the root always comes from the manager's current
        // selection.
        MenuItem currentRootItem = menuManager.getSelectedItem();
        // With no root item, as bindViews allows, the adapter keeps what it holds.
        if (currentRootItem == null) return;
        // An existing selection is kept only if it is found under the current root; otherwise
        // the root's default child becomes the selection.
        if (menuAdapter.getSelectedItem() != null) {
            // Keep the previous selection if it still exists under the current root
            MenuItem findResult = MenuItem.Finder.find(currentRootItem, menuAdapter.getSelectedItem());
            // For example, if the adapter held item X and the root changed, Finder returns the
            // matching item from the new tree, which becomes the selection; if nothing matches,
            // the root's default child is selected instead.
            selectMenuItem(findResult != null ? findResult : currentRootItem.getDefaultChild());
        } else {
            selectMenuItem(currentRootItem.getDefaultChild());
        }

        if (menuAdapter != null) {
            List<MenuItem> children = currentRootItem.getChildren();
            // The list is replaced after the selection is set, so the new rows are drawn with the
            // reconciled selection.
            menuAdapter.setItems(children);
        }

    }
}
