/*
 * Stateless static helpers for the cast screens; several of them return a fallback or do nothing
 * on missing or unparsable input rather than throw.
 */
package com.garlavo.android.chromecast.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.CastLocalizer;
import com.garlavo.android.chromecast.CastResourceIds;
import com.garlavo.android.chromecast.provider.CastTrackKeys;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class CastUtils {

    /**
     * The cast settings from the asset cast_config.json; empty when it cannot be read.
     */
    public static JSONObject getConfigData(Context context) {
        try (InputStream in = context.getAssets().open("cast_config.json")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty asset
            // makes next() throw, which the catch turns into an empty object like any read or
            // parse failure.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.w("CastUtils", "getConfigData() failed", e);
            return new JSONObject();
        }
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(CastResourceIds.CastStyles.CastTheme);
    }

    public static int parseCode(String value, int defaultValue) {
        try {
            // parseCode("42", 0) gives 42; null, "" or "4x" give the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setLocalizedText(View root, int viewId, int castStringId) {
        // findViewById may return null, which setText tolerates; a view with that id that is not a
        // TextView makes the cast throw.
        setText((TextView) root.findViewById(viewId), CastLocalizer.getInstance().getString(root.getContext(), castStringId));
    }

    public static boolean isSameVideo(CastTrackKeys first, CastTrackKeys second) {
        // A null key on either side counts as different, even when both are null, while two keys
        // with null ids count as the same.
        return first != null && second != null && TextUtils.equals(first.getId(), second.getId());
    }
}
