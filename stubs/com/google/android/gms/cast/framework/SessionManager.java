// Stand-in for the Google Cast SessionManager (not served): starts a session when a cast route is chosen
// in the media router and ends it when the route is left or the session is ended.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
    private final MediaRouter mediaRouter;
    private final CastOptions options;
    private final List<SessionManagerListener<CastSession>> listeners = new CopyOnWriteArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(Context context, CastOptions options) {
        this.options = options;
        mediaRouter = MediaRouter.getInstance(context);
        mediaRouter.addCallback(new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                if (!route.isDefault()) {
                    startSession(route);
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                endSession(SessionManager.this.options.getStopReceiverApplicationWhenEndingSession());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void endCurrentSession(boolean stopCasting) {
        endSession(stopCasting);
        if (!mediaRouter.getSelectedRoute().isDefault()) {
            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        }
    }

    private void startSession(MediaRouter.RouteInfo route) {
        endSession(false);
        CastSession session = new CastSession(new CastDevice(route.getName()));
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarting(session);
        }
        // The session connects at once with no receiver behind it, so onSessionStartFailed is
        // never sent here.
        session.setConnected(true);
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(session, "standin-session-" + (++sessionCount));
        }
    }

    private void endSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnding(session);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
        session.setConnected(false);
        currentSession = null;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
    }
}
