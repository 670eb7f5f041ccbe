package com.garlavo.services.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Joins ids into one comma-separated param value. No ids give null, so the param is left out.
 */
public final class ParamUtil {

    private ParamUtil() {
    }

    public static String join(String[] ids) {
        return ids == null ? null : joinList(Arrays.asList(ids));
    }

    public static String joinList(List<String> ids) {
        return ids == null || ids.isEmpty() ? null : TextUtils.join(",", ids);
    }
}
