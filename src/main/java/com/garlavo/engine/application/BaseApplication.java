/*
 * Application base that sets up the engine when the process starts. It registers managers under
 * string ids, attaches them, configures networking, marks the registry ready and then subscribes
 * to settings changes. Configuration changes are forwarded to the manager registry. Subclasses can
 * extend registerManagers, configureNetwork and onSettingsChanged.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.common.network.NetworkConfig;
import com.garlavo.common.util.DeviceUtils;
import com.garlavo.common.util.SecureFlagUtil;
import com.garlavo.engine.util.EngineSetup;
import com.garlavo.engine.application.model.SettingsChange;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.application.manager.LogManager;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded only after the superclass has handled the change.
        Manager.Registry.onConfigurationChanged(this, newConfig);
    }

    /**
     * Managers are registered before the registry attaches them, network setup runs between attach
     * and ready, and the settings listener is added last.
     */
    private void initialize() {
        registerManagers();
        Manager.Registry.attach(this);

        configureNetwork();

        Manager.Registry.ready(this);
        // The anonymous listener calls the overridable onSettingsChanged, so subclasses react to
        // settings without their own subscription.
        AppConfig.getInstance().addSettingsListener(new AppConfig.SettingsListener() {
            @Override
            public void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed) {
                BaseApplication.this.onSettingsChanged(settings, changed, confirmed);
            }
        });
    }

    protected void configureNetwork() {
        // Reads the trustAllCertificates setting through AppConfig.settings and passes it with
        // false to SecureFlagUtil.resolve.
        NetworkConfig.initialize(
                this,
                DeviceUtils.getUserAgent(this),
                SecureFlagUtil.resolve(AppConfig.settings.getBoolean("trustAllCertificates"), false)
        );
    }

    protected void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed) {
        // Unconfirmed changes are ignored; EngineSetup.apply runs again only for confirmed ones.
        if (confirmed) {
            EngineSetup.apply(this);
        }
    }

    /**
     * An override that does not call super leaves these five ids unregistered.
     */
    protected void registerManagers() {
        registerManager("lib.manager.application", new ApplicationManager());
        registerManager("lib.manager.configuration", new AppConfig());
        registerManager("lib.manager.content", new ContentManager());
        registerManager("lib.manager.date", new DateManager());
        registerManager("lib.manager.log", new LogManager());
    }

    /**
     * Final, so every registration goes straight to Manager.Registry under the given id.
     */
    protected final void registerManager(String id, Manager manager) {
        Manager.Registry.register(id, manager);
    }
}
