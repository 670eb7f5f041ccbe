package com.garlavo.engine.ui.image;

import java.util.Map;

public class ImageUtils {

    /**
     * Puts the image name in place of "{image}" in the path pattern, and each extra value in place
     * of "{key}".
     */
    public static String buildUrl(String image, String pathPattern, Map<String, String> extra) {
        if (image == null || pathPattern == null) {
            return null;
        }
        String url = pathPattern.replace("{image}", image);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                url = url.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return url;
    }
}
