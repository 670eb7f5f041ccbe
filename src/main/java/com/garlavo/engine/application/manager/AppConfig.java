/*
 * Loads a JSON asset into one root object and answers lookups from its sections, reading the
 * current root on each call so a reload is seen at once. Constructing an AppConfig stores it in
 * three static fields, and the static helpers Values, Messages, Localization and Settings resolve
 * through AppConfig.INSTANCE, so they read the most recently constructed instance. onAttach
 * performs the first load; each load notifies the registered SettingsListeners with FIRST or
 * UPDATE.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;

import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.model.SettingsChange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's configuration, read from the asset app_config.json: "settings" (flags and sections),
 * "values" (URLs and paths, "{0}" marks the argument of formatValue), "placeholders", "strings"
 * (localized text), "messages" and "menu". A missing key gives null.
 */
public class AppConfig extends Manager {

    public static final String ASSET = "app_config.json";

    /** The registered configuration under the names its callers use. */
    public static AppConfig settings;
    public static AppConfig config;
    public static AppConfig INSTANCE;

    public final Localization localizer = Localization.INSTANCE;
    public final Table strings = new Table("strings");
    public final Table placeholders = new Table("placeholders");
    private final Table values = new Table("values");
    private final Table messages = new Table("messages");

    private final List<SettingsListener> listeners = new ArrayList<>();
    private JSONObject root = new JSONObject();
    /**
     * Becomes true after the first load with confirmed set; from then on each load is reported as
     * UPDATE.
     */
    private boolean confirmedOnce;

    public AppConfig() {
        settings = config = INSTANCE = this;
    }

    public static AppConfig getInstance() {
        return (AppConfig) Registry.get("lib.manager.configuration");
    }

    @Override
    protected void onAttach(Application application) {
        load(application, false);
    }

    /**
     * Reads the asset again and tells the listeners; the first confirmed load is SettingsChange.FIRST.
     */
    public void load(Context context, boolean confirmed) {
        // The whole asset is read into memory before decoding, so multi-byte UTF-8 characters
        // split across buffer reads stay intact.
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            root = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // A missing or malformed asset is fatal here, and root keeps its previous value.
            throw new IllegalStateException("Cannot read " + ASSET, e);
        }
        // The kind is decided before confirmedOnce is updated: load(false) gives FIRST, then
        // load(true) still gives FIRST, and any load after that gives UPDATE.
        SettingsChange change = confirmedOnce ? SettingsChange.UPDATE : SettingsChange.FIRST;
        confirmedOnce |= confirmed;
        // Iterates a copy so a listener may add listeners while being notified.
        for (SettingsListener listener : new ArrayList<>(listeners)) {
            listener.onSettingsChanged(this, change, confirmed);
        }
    }

    public void addSettingsListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public Boolean getBoolean(String key) {
        Object value = section("settings").opt(key);
        // Only a JSON boolean counts; a string such as "true" gives null.
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * The member key of the settings section name; when name is not a section, the value name
     * formatted with key.
     */
    public String get(String name, String key) {
        // For example settings {"player":{"mode":"hd"}} makes get("player","mode") return hd; with
        // no player section it formats the value player with mode.
        JSONObject section = section("settings").optJSONObject(name);
        if (section != null) {
            // optString turns a number or boolean member into its text.
            return section.has(key) ? section.optString(key) : null;
        }
        return Values.formatValue(name, key);
    }

    public String resolve(String key) {
        return Values.getValue(key);
    }

    public String getParam(String key) {
        return Values.getValue(key);
    }

    public JSONObject getMenu() {
        return root.optJSONObject("menu");
    }

    private JSONObject section(String name) {
        JSONObject section = root.optJSONObject(name);
        // A missing section becomes an empty object, so lookups give null instead of failing.
        return section != null ? section : new JSONObject();
    }

    public interface SettingsListener {
        void onSettingsChanged(AppConfig settings, SettingsChange changed, boolean confirmed);
    }

    /**
     * Text by key from one section of the configuration.
     */
    public class Table {

        private final String section;

        Table(String section) {
            this.section = section;
        }

        public String get(String key) {
            return get(key, null);
        }

        public String get(String key, String defaultValue) {
            // The section is fetched on each call, so a table sees the root of its AppConfig after
            // each reload.
            JSONObject values = section(section);
            return values.has(key) ? values.optString(key) : defaultValue;
        }
    }

    public static class Values {

        public static String getValue(String key) {
            return INSTANCE.values.get(key);
        }

        public static String formatValue(String key, String arg) {
            String value = getValue(key);
            // Every {0} is replaced and a null arg becomes empty: value /program/{0} with arg 42
            // gives /program/42.
            return value == null ? null : value.replace("{0}", arg == null ? "" : arg);
        }

        public static class Messages {

            public static String get(String key) {
                return INSTANCE.messages.get(key);
            }
        }
    }

    public static class Localization {

        public static final Localization INSTANCE = new Localization();

        public String getString(String key) {
            return AppConfig.INSTANCE.strings.get(key);
        }

        public String localize(String key) {
            return getString(key);
        }

        public static class Strings {

            public static String get(String key) {
                // INSTANCE here is Localization.INSTANCE, so this goes through getString to
                // AppConfig's strings section.
                return INSTANCE.getString(key);
            }
        }
    }

    public static class Settings {

        public static final Localization localization = Localization.INSTANCE;

        public static String getUrl(String key) {
            return Values.getValue(key);
        }
    }
}
