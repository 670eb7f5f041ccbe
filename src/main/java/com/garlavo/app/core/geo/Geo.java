package com.garlavo.app.core.geo;

import com.garlavo.services.bean.NLSFailedgeoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks registered to hear when the service refuses the user's location.
 */
public class Geo {

    private static final List<GeoCallback> callbacks = new ArrayList<>();

    public static void register(GeoCallback callback) {
        callbacks.add(callback);
    }

    public static void unregister(GeoCallback callback) {
        callbacks.remove(callback);
    }

    public interface GeoCallback {
        void onGeoFailed(NLSFailedgeoInfo info);
    }
}
