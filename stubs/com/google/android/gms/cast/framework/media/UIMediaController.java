// Stand-in for the Google Cast UIMediaController (not served): follows the current session's remote media client
// and passes its updates on to the listener set by setPostRemoteMediaClientListener, until dispose().
package com.google.android.gms.cast.framework.media;

import android.app.Activity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class UIMediaController {
    private final SessionManager sessionManager;
    private RemoteMediaClient client;
    private RemoteMediaClient.Listener postListener;

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            follow(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            follow(session);
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            follow(null);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            follow(null);
        }

        @Override
        public void onSessionStarting(CastSession session) {}

        @Override
        public void onSessionStartFailed(CastSession session, int error) {}

        @Override
        public void onSessionEnding(CastSession session) {}

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {}

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {}
    };

    public UIMediaController(Activity activity) {
        sessionManager = CastContext.getSharedInstance(activity).getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        follow(sessionManager.getCurrentCastSession());
    }

    /** Null passes nothing on. */
    public void setPostRemoteMediaClientListener(RemoteMediaClient.Listener listener) {
        CastSession session = sessionManager.getCurrentCastSession();
        follow(null);
        postListener = listener;
        follow(session);
    }

    public void dispose() {
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        follow(null);
    }

    /** Moves the post listener from the client it is on to the session's client. */
    private void follow(CastSession session) {
        if (client != null && postListener != null) {
            client.removeListener(postListener);
        }
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null && postListener != null) {
            // This stub adds the post listener straight to the client, so no view handling comes
            // first; the library's controller updates its bound views and then calls the post
            // listener.
            client.addListener(postListener);
        }
    }
}
