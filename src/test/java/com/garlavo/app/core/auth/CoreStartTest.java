package com.garlavo.app.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.common.network.interceptor.InterceptorManager;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.model.SettingsChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class CoreStartTest {

    @Test
    public void startLoadsTheConfigurationAndTheConfirmedLoadFillsTheAuthConfigOnce() {
        final List<String> changes = new ArrayList<>();
        AppConfig.getInstance().addSettingsListener(new AppConfig.SettingsListener() {
            @Override
            public void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed) {
                changes.add(changed + " " + confirmed);
            }
        });
        AuthConfig auth = (AuthConfig) ((AuthInterceptor) InterceptorManager.get("interceptor_key_auth")).getConfig();

        assertEquals("http://127.0.0.1:8088", AppConfig.Values.getValue("nl.service.app"));
        assertTrue(NetworkConfig.getRequestQueue() != null);
        assertEquals("events", MenuManager.getInstance().getSelectedItem().getDefaultChild().getId());
        assertFalse(auth.isServiceUrl("http://127.0.0.1:8088/api/x"));

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("FIRST true"), changes);
        assertTrue(auth.isServiceUrl("http://127.0.0.1:8088/api/x"));
        assertTrue(auth.isAuthUrl("http://127.0.0.1:8088/api/secure/accesstoken"));
        assertFalse(auth.isAuthUrl("http://127.0.0.1:8088/events"));

        AppConfig.getInstance().load(RuntimeEnvironment.getApplication(), true);
        assertEquals(List.of("FIRST true", "UPDATE true"), changes);
    }

    @Test
    public void configLookupsReadSectionsFormatValuesAndGiveNullForMissingKeys() {
        assertEquals("boxoffice", AppConfig.config.get("nl.app.settings", "catRoot"));
        assertNull(AppConfig.config.get("nl.app.settings", "missing"));
        assertEquals("http://127.0.0.1:8088/events/images/staytuned_phone.png", AppConfig.config.get("nl.image.path.staytuned",
                AppConfig.config.placeholders.get("deviceType", AppConfig.config.resolve("deviceName"))));
        assertEquals("http://127.0.0.1:8088/events/images/{image}_eb.png", AppConfig.Values.formatValue("nl.image.path.program", "_eb"));
        assertEquals(Boolean.FALSE, AppConfig.settings.getBoolean("trustAllCertificates"));
        assertNull(AppConfig.settings.getBoolean("nl.app.settings"));
        assertEquals("OK", AppConfig.Localization.Strings.get("nl.ui.ok"));
        assertNull(AppConfig.Localization.INSTANCE.getString("nl.ui.missing"));
    }
}
