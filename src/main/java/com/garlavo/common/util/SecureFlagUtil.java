package com.garlavo.common.util;

/**
 * Reads flags and numbers from values that may be missing or malformed.
 */
public class SecureFlagUtil {

    public static boolean resolve(Boolean value, boolean defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * 0 when the text is empty or not a number.
     */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "true" or "false" in any case; anything else gives the default.
     */
    public static boolean toBoolean(String text, boolean defaultValue) {
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        return "false".equalsIgnoreCase(text) ? false : defaultValue;
    }
}
