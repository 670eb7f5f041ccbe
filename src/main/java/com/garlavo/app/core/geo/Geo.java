package com.garlavo.app.core.geo;

import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered callbacks when the service refuses the user's location.
 */
public class Geo {

    private static final List<GeoCallback> callbacks = new ArrayList<>();

    public static void register(GeoCallback callback) {
        callbacks.add(callback);
    }

    public static void unregister(GeoCallback callback) {
        callbacks.remove(callback);
    }

    public static void notifyFailed(NLSFailedgeoInfo info) {
        for (GeoCallback callback : new ArrayList<>(callbacks)) {
            callback.onGeoFailed(info);
        }
    }

    public interface GeoCallback {
        void onGeoFailed(NLSFailedgeoInfo info);
    }
}
