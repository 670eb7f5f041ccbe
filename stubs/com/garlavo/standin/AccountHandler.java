/*
 * Stand-in for the service's account endpoints under /secure: sign-in (authenticate), sign-out
 * (logout) and password reset. It keeps its accounts and session tokens in memory; it starts with
 * one account, demo@example.com with the password "password1".
 */
package com.garlavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountHandler implements HttpHandler {
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    AccountHandler() {
        passwords.put("demo@example.com", "password1");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = ServiceStandIn.params(exchange);
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/secure/authenticate")) {
            String username = params.get("username");
            String password = params.get("password");
            if (password == null || !password.equals(passwords.get(username))) {
                ServiceStandIn.sendJson(exchange, 200, "{\"code\":\"failedauth\",\"message\":\"The email or password is not correct.\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, username);
            ServiceStandIn.sendJson(exchange, 200, "{\"code\":\"success\",\"user\":{\"username\":\"" + username
                    + "\",\"trackUsername\":\"" + username + "\",\"vip\":false,\"token\":\"" + token + "\"}}");
        } else if (path.endsWith("/secure/logout")) {
            String token = params.get("token");
            if (token != null) {
                sessions.remove(token);
            }
            ServiceStandIn.sendJson(exchange, 200, "{\"code\":\"success\"}");
        } else if (path.endsWith("/secure/resetpassword")) {
            boolean known = passwords.containsKey(params.getOrDefault("email", ""));
            ServiceStandIn.sendJson(exchange, 200, known ? "{\"code\":\"success\"}"
                    : "{\"code\":\"nouser\",\"message\":\"No account uses this email address.\"}");
        } else {
            ServiceStandIn.sendJson(exchange, 404, "{\"code\":\"notfound\"}");
        }
    }
}
