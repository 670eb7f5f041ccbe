// Stand-in for the Google Cast CastMediaOptions (not served): media UI options (image picker, expanded controller, notification).
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private ImagePicker imagePicker;
    private String expandedControllerActivityClassName;
    private NotificationOptions notificationOptions;

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setImagePicker(ImagePicker imagePicker) {
            options.imagePicker = imagePicker;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            // This stub hands back the builder's own object, so setter calls made after build
            // still change the built options; the library's build makes a new object.
            return options;
        }
    }
}
