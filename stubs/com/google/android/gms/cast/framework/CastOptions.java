// Stand-in for the Google Cast CastOptions (not served): the options the app's OptionsProvider gives the cast context.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private LaunchOptions launchOptions;
    private CastMediaOptions castMediaOptions;
    private boolean stopReceiverApplicationWhenEndingSession;

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public boolean getStopReceiverApplicationWhenEndingSession() {
        return stopReceiverApplicationWhenEndingSession;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        /**
         * The ID is dropped here, while the library keeps it for getReceiverApplicationId.
         */
        public Builder setReceiverApplicationId(String id) {
            return this;
        }

        public Builder setLaunchOptions(LaunchOptions launchOptions) {
            options.launchOptions = launchOptions;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) {
            options.stopReceiverApplicationWhenEndingSession = stop;
            return this;
        }

        /**
         * This is ignored here, while the library stores the flag.
         */
        public Builder setEnableReconnectionService(boolean enable) {
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
