package com.garlavo.event.core.util;

import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.image.ImageUtils;

/**
 * Full URLs of an event's image in two sizes, from the value nl.image.path.program.
 */
public class ImageUrls {

    public static String thumbnail(String image) {
        return ImageUtils.buildUrl(image, AppConfig.Values.formatValue("nl.image.path.program", "_es"), null);
    }

    public static String middle(String image) {
        return ImageUtils.buildUrl(image, AppConfig.Values.formatValue("nl.image.path.program", "_eb"), null);
    }
}
