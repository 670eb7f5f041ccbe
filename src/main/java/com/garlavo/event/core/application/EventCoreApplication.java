/*
 * Application subclass that sets up process-wide services at startup. It enables MultiDex when the
 * base context is attached. Then onCreate installs leak detection, the player's string lookup, the
 * default font, crash reporting and image view settings. It also registers four event-level
 * managers under string keys, on top of the parent's managers.
 */
package com.garlavo.event.core.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.bt.btsport.boxoffice.R;
import com.crashlytics.android.Crashlytics;
import com.garlavo.android.nlwidgetkit.imageview.ImageViewConfig;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.event.core.application.manager.CastManager;
import com.garlavo.event.core.application.manager.ServiceConfigManager;
import com.garlavo.event.core.application.manager.SessionManager;
import com.garlavo.event.core.application.manager.TrackingManager;
import com.garlavo.media.control.ResourceStrings;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EventCoreApplication extends CoreApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex is installed right after the base context is attached, before onCreate runs, so
        // classes outside the main dex can be loaded by the later setup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // In the leak analyzer's own process all remaining setup is skipped; only other processes
        // go on to install the tools below.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);

        setPlayerStringResolver();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.s_med))
                .setFontAttrId(R.attr.fontPath)
                .build());

        Fabric.with(this, new Crashlytics());

        ImageViewConfig.init(this, false);
    }

    @Override
    protected void registerManagers() {
        super.registerManagers();
        registerManager("lib.manager.cast", new CastManager());
        registerManager("lib.manager.tracking", new TrackingManager());
        registerManager("lib.manager.serviceconfig", new ServiceConfigManager());
        registerManager("lib.manager.session", new SessionManager());
    }

    // 播放器的文字通过应用的本地化配置获取
    private void setPlayerStringResolver() {
        ResourceStrings.setResolver(new ResourceStrings.Resolver() {
            @Override
            public String resolve(String key) {
                // A null key gives null without consulting the localization table.
                if (key == null) {
                    return null;
                }
                return AppConfig.Localization.Strings.get(key);
            }
        });
    }
}
