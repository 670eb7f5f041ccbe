package com.garlavo.media.control.assist;

/**
 * An ad stitched into the stream, with the URL its "see more" opens and the URL that counts the
 * click.
 */
public class AdStitchingInfo {

    private final String clickUrl;
    private final String clickTrackingUrl;

    public AdStitchingInfo(String clickUrl, String clickTrackingUrl) {
        this.clickUrl = clickUrl;
        this.clickTrackingUrl = clickTrackingUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public static class ClickUrls {
        public static String trackingUrl(AdStitchingInfo info) {
            return info.clickTrackingUrl;
        }
    }
}
