// Stand-in for the Google Cast NotificationOptions (not served): options of the media notification, which the stand-in does not post.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {
    public static class Builder {
        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
