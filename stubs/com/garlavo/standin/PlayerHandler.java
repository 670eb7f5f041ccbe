/*
 * Stand-in for the service's player endpoints under /service: /service/publishpoint answers an event's stream
 * URL (built here, never served) with a PCM token and, for DRM, a DRM token; /service/config answers the service
 * config; /service/pcm?action=start|heartbeat|stop&token=T keeps the concurrent-stream sessions, which expire
 * when no heartbeat comes for SESSION_TTL_MS. Paid events are unpaid here, so they get no stream, and events
 * that have not started have none yet. Events and their times come from the events handler.
 */
package com.garlavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PlayerHandler implements HttpHandler {
    static final long SESSION_TTL_MS = 90000;

    private final long startTime;
    private final JSONArray programs;
    /** PCM token -> time of the last sign of life; 0 while issued but not started. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    PlayerHandler(EventsHandler events) {
        startTime = events.startTime;
        programs = events.data.optJSONArray("programs");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = ServiceStandIn.params(exchange);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/service/publishpoint")) {
                publishPoint(exchange, params, base);
            } else if (path.equals("/service/config")) {
                ServiceStandIn.sendJson(exchange, 200, config(base).toString());
            } else if (path.equals("/service/pcm")) {
                ServiceStandIn.sendJson(exchange, 200, new JSONObject()
                        .put("status", pcm(params.get("action"), params.get("token")) ? "ok" : "expired").toString());
            } else {
                ServiceStandIn.sendJson(exchange, 404, "{\"code\":\"notfound\"}");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void publishPoint(HttpExchange exchange, Map<String, String> params, String base)
            throws IOException, JSONException {
        JSONObject program = null;
        for (int i = 0; i < programs.length(); i++) {
            if (programs.getJSONObject(i).getString("id").equals(params.get("id"))) {
                program = programs.getJSONObject(i);
            }
        }
        if (program == null) {
            ServiceStandIn.sendJson(exchange, 404, "{\"code\":\"notfound\"}");
            return;
        }
        JSONObject answer = new JSONObject();
        boolean started = startTime + program.getLong("startsInMinutes") * 60000L <= System.currentTimeMillis();
        if (program.optString("purchaseTypeId").isEmpty() && started) {
            String pcmToken = UUID.randomUUID().toString();
            sessions.put(pcmToken, 0L);
            StringBuilder url = new StringBuilder(base).append("/streams/").append(program.getString("id"))
                    .append("/").append(params.get("type")).append(".m3u8?pcmtoken=").append(pcmToken);
            if (params.containsKey("startTime")) {
                url.append("&start=").append(params.get("startTime")).append("&duration=").append(params.get("duration"));
            }
            answer.put("path", url.toString()).put("pcmToken", pcmToken);
            if ("true".equals(params.get("drm"))) {
                answer.put("drmToken", UUID.nameUUIDFromBytes((pcmToken + params.get("deviceid")).getBytes("UTF-8")));
            }
        }
        ServiceStandIn.sendJson(exchange, 200, answer.toString());
    }

    private static JSONObject config(String base) throws JSONException {
        return new JSONObject()
                .put("services", new JSONObject().put("personalization", base + "/personalize")
                        .put("drmlp", base + "/service/drm"));
    }

    /** Whether the session is (still) open after the action. */
    private boolean pcm(String action, String token) {
        Long last = token == null ? null : sessions.get(token);
        long now = System.currentTimeMillis();
        if (last == null || (last > 0 && now - last > SESSION_TTL_MS) || "stop".equals(action)) {
            if (token != null) {
                sessions.remove(token);
            }
            return false;
        }
        sessions.put(token, now);
        return true;
    }
}
