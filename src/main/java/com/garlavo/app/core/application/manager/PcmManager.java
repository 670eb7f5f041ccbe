package com.garlavo.app.core.application.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.manager.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The concurrent-stream session of the playing event, opened with the publish point's PCM token.
 * While playing, a heartbeat keeps it open at the service; when the service answers that the
 * session has expired, the listener hears of it.
 */
public class PcmManager extends Manager {

    private static final long HEARTBEAT_INTERVAL = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            send("heartbeat");
        }
    };

    private String token;
    private SessionListener listener;

    public static PcmManager getInstance() {
        return (PcmManager) Registry.get("lib.manager.pcm");
    }

    /**
     * The publish point params that name the open session; empty when none is open.
     */
    public Map<String, String> getPcm() {
        Map<String, String> params = new HashMap<>();
        if (token != null) {
            params.put("pcmtoken", token);
        }
        return params;
    }

    public void start(String token, SessionListener listener) {
        this.token = token;
        this.listener = listener;
        send("start");
    }

    /**
     * The heartbeat stops; the session stays open until the service lets it expire.
     */
    public void pause() {
        handler.removeCallbacks(heartbeat);
    }

    public void resume() {
        if (token != null) {
            send("heartbeat");
        }
    }

    public void stop() {
        if (token != null) {
            send("stop");
        }
        handler.removeCallbacks(heartbeat);
        token = null;
        listener = null;
    }

    /**
     * True from start until the session is stopped or has expired, paused or not.
     */
    public boolean isActive() {
        return token != null;
    }

    private void send(String action) {
        handler.removeCallbacks(heartbeat);
        if (!"stop".equals(action)) {
            handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
        }
        final String sessionToken = token;
        String url = Uri.parse(AppConfig.Values.getValue("nl.service.app") + "/service/pcm").buildUpon()
                .appendQueryParameter("action", action)
                .appendQueryParameter("token", sessionToken).build().toString();
        NetworkConfig.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (sessionToken.equals(token) && isExpired(response)) {
                    handler.removeCallbacks(heartbeat);
                    SessionListener expired = listener;
                    token = null;
                    listener = null;
                    expired.onSessionTimeout();
                }
            }
        }, null));
    }

    private static boolean isExpired(String response) {
        try {
            return "expired".equals(new JSONObject(response).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    public interface SessionListener {
        void onSessionTimeout();
    }
}
