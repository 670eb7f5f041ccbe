/*
 * Selects a menu item from the configuration's menu by wrapping the menu as a root MenuItem and
 * taking its default child. It does this first on attach and again after each confirmed settings
 * change. The settings listener is added only in onReady, so reloads before that do not reselect,
 * and no reference to it is kept. Each confirmed change replaces the selection and passes it to
 * every navigation listener, even when the item is unchanged.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;

import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.SettingsChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of the configuration: the root's items are the top-level menus, and the default one is
 * selected. Listeners hear each confirmed reload of the configuration.
 */
public class MenuManager extends Manager {

    private final List<NavigationListener> listeners = new ArrayList<>();
    private MenuItem selectedItem;

    public static MenuManager getInstance() {
        return (MenuManager) Registry.get("lib.manager.menu");
    }

    @Override
    protected void onAttach(Application application) {
        selectedItem = new MenuItem(AppConfig.getInstance().getMenu()).getDefaultChild();
    }

    @Override
    protected void onReady(Application application) {
        AppConfig.getInstance().addSettingsListener(new AppConfig.SettingsListener() {
            @Override
            public void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed) {
                // Unconfirmed changes are skipped, so the selection keeps the previous default
                // until a reload is confirmed.
                if (confirmed) {
                    selectedItem = new MenuItem(settings.getMenu()).getDefaultChild();
                    for (NavigationListener listener : new ArrayList<>(listeners)) {
                        listener.onMenuDataChanged(MenuManager.this, selectedItem);
                    }
                }
            }
        });
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    public void addListener(NavigationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NavigationListener listener) {
        listeners.remove(listener);
    }

    public interface NavigationListener {
        void onMenuDataChanged(MenuManager manager, MenuItem item);
    }
}
