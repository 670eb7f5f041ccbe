/*
 * Sets up the application on top of BaseApplication. onCreate installs a message lookup for the
 * services layer and starts tracking. registerManagers adds this app's managers under string keys,
 * and configureNetwork registers an auth interceptor. When settings are first confirmed,
 * onSettingsChanged finds that interceptor again by its key and fills its AuthConfig with empty
 * headers, four authentication URLs and two base URLs built from AppConfig values. onPostInit runs
 * after every settings change, with a flag telling whether it was that first confirmed one.
 */
package com.garlavo.app.core.application;

import com.garlavo.android.nltracking_plugin.api.TrackingPlugin;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LocaleManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.application.manager.MediaManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.application.manager.PcmManager;
import com.garlavo.app.core.application.manager.SettingManager;
import com.garlavo.app.core.auth.AuthConfig;
import com.garlavo.app.core.auth.AuthInterceptor;
import com.garlavo.common.network.interceptor.InterceptorConfig;
import com.garlavo.common.network.interceptor.InterceptorManager;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.SettingsChange;
import com.garlavo.engine.event.EventManager;
import com.garlavo.services.ServiceConfig;

import java.util.HashMap;

import okhttp3.Interceptor;

public class CoreApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Service code that asks for a message text by key gets the entry from AppConfig's message
        // table through this generator.
        ServiceConfig.setMsgGenerator(new ServiceConfig.MsgGenerator() {
            @Override
            public String generate(String key) {
                return AppConfig.Values.Messages.get(key);
            }
        });
        initTracking();
    }

    @Override
    protected void registerManagers() {
        super.registerManagers();
        // initialize is called from the base class's registration step rather than from onCreate,
        // so the managers below are added during that step and a subclass can override initialize
        // to change the set.
        initialize();
    }

    protected void initialize() {
        registerManager("lib.manager.device", new DeviceManager());

        registerManager("lib.manager.launch", new LaunchManager());
        registerManager("lib.manager.api", new AccessManager());

        registerManager("lib.manager.pcm", new PcmManager());
        registerManager("lib.manager.media", new MediaManager());
        registerManager("lib.manager.locale", new LocaleManager());

        registerManager("lib.manager.menu", new MenuManager());
        registerManager("lib.manager.setting", new SettingManager());

        // Unlike the managers above, localization is set up through a static init with the
        // application context rather than registered under a key.
        LocalizationManager.init(getApplicationContext());
    }

    @Override
    protected void onSettingsChanged(AppConfig appConfig, SettingsChange changed, boolean confirmed) {
        super.onSettingsChanged(appConfig, changed, confirmed);
        // True only when the change is confirmed and is of the FIRST kind; for any other change
        // the auth setup below is skipped, but onPostInit still runs.
        boolean isFirstLaunch = confirmed && changed == SettingsChange.FIRST;
        if (isFirstLaunch) {
            // Registers a listener that overrides none of the default callbacks
            EventManager.getInstance().addListener(new EventManager.Listener() {
            });

            // Looks up the interceptor that configureNetwork registered under this same key; if
            // none is found or it is of another type, nothing is configured.
            Interceptor interceptor = InterceptorManager.get("interceptor_key_auth");
            if (interceptor != null && interceptor instanceof AuthInterceptor) {
                InterceptorConfig config = ((AuthInterceptor) interceptor).getConfig();
                if (config != null && config instanceof AuthConfig) {
                    AuthConfig authConfig = (AuthConfig) config;
                    // Headers start empty, and the URL map holds the authenticate and access-token
                    // endpoints for both service roots.
                    authConfig.setHeaders(emptyHeaders());
                    authConfig.setUrls(buildAuthenticateUrls());
                    applyApiUrls(authConfig);
                }
            }
        }
        onPostInit(appConfig, isFirstLaunch);
    }

    @Deprecated
    protected void onPostInit(AppConfig appConfig, boolean isFirstLaunch) {
    }

    @Override
    protected void configureNetwork() {
        // This key must match the one onSettingsChanged uses to find the interceptor; it is
        // registered before the base network setup runs.
        InterceptorManager.register("interceptor_key_auth", new AuthInterceptor());
        super.configureNetwork();
    }

    protected void initTracking() {
        TrackingPlugin.init();
    }

    private HashMap<String, String> emptyHeaders() {
        return new HashMap<>();
    }

    private HashMap<String, String> buildAuthenticateUrls() {
        HashMap<String, String> map = new HashMap<>();
        // For example, if nl.service.app.api resolves to a root R, this entry becomes R +
        // "/secure/authenticate"; the other three entries follow the same pattern with the app
        // root or the accesstoken path.
        map.put("api_authenticate", AppConfig.Values.getValue("nl.service.app.api") + "/secure/authenticate");
        map.put("app_authenticate", AppConfig.Values.getValue("nl.service.app") + "/secure/authenticate");
        map.put("api_accesstoken", AppConfig.Values.getValue("nl.service.app.api") + "/secure/accesstoken");
        map.put("app_accesstoken", AppConfig.Values.getValue("nl.service.app") + "/secure/accesstoken");
        return map;
    }

    private void applyApiUrls(AuthConfig authConfig) {
        // Both service roots are added as base URLs, the API root first.
        authConfig.addBaseUrl(AppConfig.Values.getValue("nl.service.app.api"));
        authConfig.addBaseUrl(AppConfig.Values.getValue("nl.service.app"));
    }

}
