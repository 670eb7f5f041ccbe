package com.garlavo.media.control;

import android.content.Context;

/**
 * Texts of the player by key ("nl.player.upnext"). The app's resolver answers first; otherwise the
 * string resource named after the key with '_' for '.' is used.
 */
public class ResourceStrings {

    public interface Resolver {
        String resolve(String key);
    }

    private static Resolver resolver;

    public static void setResolver(Resolver resolver) {
        ResourceStrings.resolver = resolver;
    }

    public static String getString(Context context, String key) {
        String value = resolver != null ? resolver.resolve(key) : null;
        if (value != null) {
            return value;
        }
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }
}
