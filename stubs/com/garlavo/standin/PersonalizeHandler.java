/*
 * Stand-in for the personalization service: keeps each user's favorites, playlist and ratings under the
 * request's token and answers the personalization calls from them. A call without a token, or with one that the
 * auth stand-in did not hand out or whose user has signed out, is refused (401).
 */
package com.garlavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PersonalizeHandler implements HttpHandler {
    private final AuthHandler auth;
    private final Map<String, User> users = new HashMap<>();

    PersonalizeHandler(AuthHandler auth) {
        this.auth = auth;
    }

    private static final class User {
        final List<String> favorites = new ArrayList<>();
        final List<String> playlist = new ArrayList<>();
        String playlistName;
        final Map<String, String> ratings = new LinkedHashMap<>();
        final Map<String, Long> ratedAt = new HashMap<>();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = ServiceStandIn.params(exchange);
        String token = params.get("token");
        if (!auth.knows(token)) {
            ServiceStandIn.sendJson(exchange, 401,
                    "{\"code\":\"noaccess\",\"message\":\"A signed-in user's token is required.\"}");
            return;
        }
        User user = users.computeIfAbsent(token, key -> new User());
        String type = params.get("type");
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        StringBuilder json = new StringBuilder();
        switch (path) {
            case "/favorite/set":
                for (String id : split(params.get("ids"))) {
                    if (!user.favorites.contains(type + "-" + id)) {
                        user.favorites.add(type + "-" + id);
                    }
                }
                json.append("{}");
                break;
            case "/favorite/order":
                List<String> order = split(params.get("type-ids"));
                user.favorites.removeAll(order);
                user.favorites.addAll(0, order);
                json.append("{}");
                break;
            case "/playlist/order":
                user.playlist.clear();
                user.playlist.addAll(split(params.get("type-ids")));
                if (params.containsKey("name")) {
                    user.playlistName = params.get("name");
                }
                json.append("{}");
                break;
            case "/content/list":
                boolean playlist = "playlist".equals(type);
                List<String> ids = split(params.get("ids"));
                json.append("{\"name\":").append(quote(playlist ? user.playlistName : null)).append(",\"typeIds\":[");
                for (String typeId : playlist ? user.playlist : user.favorites) {
                    if (ids.isEmpty() || ids.contains(typeId)) {
                        json.append(quote(typeId)).append(',');
                    }
                }
                close(json, ']').append('}');
                break;
            case "/rating/score":
                json.append('[');
                for (String id : split(params.get("ids"))) {
                    json.append(quote(user.ratings.getOrDefault(id, "0"))).append(',');
                }
                close(json, ']');
                break;
            case "/rating/contentscore":
                long start = Long.parseLong(params.get("startTime"));
                long end = params.containsKey("endTime") ? Long.parseLong(params.get("endTime")) : Long.MAX_VALUE;
                json.append('{');
                for (Map.Entry<String, String> rating : user.ratings.entrySet()) {
                    long at = user.ratedAt.get(rating.getKey());
                    if (at >= start && at <= end) {
                        json.append(quote(rating.getKey())).append(':').append(quote(rating.getValue())).append(',');
                    }
                }
                close(json, '}');
                break;
            case "/recommended/analyze":
                json.append('[');
                for (String typeId : user.favorites) {
                    String id = typeId.substring(typeId.indexOf('-') + 1);
                    if (typeId.startsWith(type + "-") && !id.equals(params.get("id"))) {
                        json.append("{\"type\":").append(quote(type)).append(",\"id\":").append(quote(id)).append("},");
                    }
                }
                close(json, ']');
                break;
            default:
                ServiceStandIn.sendJson(exchange, 404, "{\"code\":\"notfound\",\"message\":\"No such call.\"}");
                return;
        }
        ServiceStandIn.sendJson(exchange, 200, json.toString());
    }

    private static List<String> split(String value) {
        return value == null || value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split(","));
    }

    private static StringBuilder close(StringBuilder json, char end) {
        if (json.charAt(json.length() - 1) == ',') {
            json.setLength(json.length() - 1);
        }
        return json.append(end);
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
