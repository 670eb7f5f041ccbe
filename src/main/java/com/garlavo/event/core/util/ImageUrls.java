package com.garlavo.event.core.util;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * Full image URLs of an event's image: the value nl.image.path.program formatted with the size
 * suffix, followed by the image name.
 */
public class ImageUrls {

    public static String thumbnail(String image) {
        return AppConfig.Values.formatValue("nl.image.path.program", "_es") + image;
    }

    public static String middle(String image) {
        return AppConfig.Values.formatValue("nl.image.path.program", "_eb") + image;
    }
}
