// Stand-in for the support mediarouter's MediaRouter (not served): the phone's own route and one stand-in
// cast device, "Stand-in TV"; selecting a route tells the callbacks which route was left and which chosen.
package android.support.v7.media;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
    private static MediaRouter instance;

    private final RouteInfo defaultRoute = new RouteInfo(this, "Phone", true);
    private final List<RouteInfo> routes = Arrays.asList(defaultRoute, new RouteInfo(this, "Stand-in TV", false));
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private RouteInfo selectedRoute = defaultRoute;

    private final Context context;

    private MediaRouter(Context context) {
        this.context = context;
    }

    /**
     * A different application context here replaces the router, dropping its selection and
     * callbacks. The library keeps route state process-wide.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        // One per application, as the cast context is.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MediaRouter(context.getApplicationContext());
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return routes;
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) {
            return;
        }
        RouteInfo old = selectedRoute;
        selectedRoute = route;
        for (Callback callback : callbacks) {
            callback.onRouteUnselected(this, old);
        }
        for (Callback callback : callbacks) {
            callback.onRouteSelected(this, route);
        }
    }

    /**
     * Takes no route selector or flags, unlike the library's addCallback.
     */
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {}
        public void onRouteUnselected(MediaRouter router, RouteInfo route) {}
    }

    public static class RouteInfo {
        private final MediaRouter router;
        private final String name;
        private final boolean isDefault;

        RouteInfo(MediaRouter router, String name, boolean isDefault) {
            this.router = router;
            this.name = name;
            this.isDefault = isDefault;
        }

        public String getName() {
            return name;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isSelected() {
            return router.selectedRoute == this;
        }

        public void select() {
            router.selectRoute(this);
        }

        /** -1: the stand-in routes never mirror the screen. */
        public int getPresentationDisplayId() {
            return -1;
        }
    }
}
