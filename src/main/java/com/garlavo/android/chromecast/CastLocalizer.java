package com.garlavo.android.chromecast;

import android.content.Context;

/**
 * Resolves the cast library's string ids to the app's texts.
 */
public class CastLocalizer {
    private static final CastLocalizer INSTANCE = new CastLocalizer();

    public static CastLocalizer getInstance() {
        return INSTANCE;
    }

    public String getString(Context context, int castStringId) {
        return context.getString(castStringId);
    }
}
