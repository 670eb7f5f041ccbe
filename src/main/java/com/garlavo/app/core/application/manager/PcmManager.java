package com.garlavo.app.core.application.manager;

import com.garlavo.engine.application.Manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The concurrent-stream session of the playing event, opened with the publish point's PCM token.
 */
public class PcmManager extends Manager {

    private String token;
    private boolean paused;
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
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        token = null;
        listener = null;
        paused = false;
    }

    public boolean isActive() {
        return token != null && !paused;
    }

    public interface SessionListener {
        void onSessionTimeout();
    }
}
