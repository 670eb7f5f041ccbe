/*
 * Stand-in for the service's account endpoints under /secure: keeps the accounts of accounts.json beside this
 * file and those registered through it, checks passwords, hands out and drops session tokens, answers password
 * resets for known emails and says whether an email is free. Track user names go out in the service's hex form.
 * Answers are {"code", "message"}; "success" on success.
 */
package com.garlavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AuthHandler implements HttpHandler {
    static final String DATA_FILE = "stubs/com/garlavo/standin/accounts.json";

    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    AuthHandler() throws IOException {
        try {
            JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8))
                    .getJSONArray("accounts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject account = list.getJSONObject(i);
                accounts.put(account.getString("username").toLowerCase(), account);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Whether sign-in handed out this token and its user has not signed out since. */
    synchronized boolean knows(String token) {
        return tokens.containsKey(token);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = ServiceStandIn.params(exchange);
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject answer;
            switch (path) {
                case "/secure/authenticate":
                    answer = authenticate(params.get("username"), params.get("password"));
                    break;
                case "/secure/logout":
                    answer = tokens.remove(params.get("token")) != null ? code("success", null)
                            : code("failedlogout", "No session uses this token.");
                    break;
                case "/secure/resetpassword":
                    answer = account(params.get("email")) != null ? code("success", null)
                            : code("failedreset", "No account uses this email address.");
                    break;
                case "/secure/checkemail":
                    answer = account(params.get("email")) == null ? code("success", null)
                            : code("emailtaken", "An account already uses this email address.");
                    break;
                case "/secure/register":
                    answer = register(params);
                    break;
                default:
                    ServiceStandIn.sendJson(exchange, 404, code("notfound", "Unknown path " + path).toString());
                    return;
            }
            ServiceStandIn.sendJson(exchange, 200, answer.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject account(String username) {
        return username == null ? null : accounts.get(username.trim().toLowerCase());
    }

    private JSONObject authenticate(String username, String password) throws JSONException {
        JSONObject account = account(username);
        if (account == null || !account.getString("password").equals(password)) {
            return code("failedlogin", "The email address or password is incorrect.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.getString("username"));
        JSONObject user = new JSONObject()
                .put("username", account.getString("username"))
                .put("trackUsername", hex(account.optString("trackUsername", account.getString("username"))))
                .put("vip", account.optBoolean("vip"))
                .put("token", token);
        return code("success", null).put("user", user);
    }

    private JSONObject register(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        String password = params.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return code("failedregister", "An email address and a password are required.");
        }
        if (account(username) != null) {
            return code("emailtaken", "An account already uses this email address.");
        }
        JSONObject account = new JSONObject(params);
        accounts.put(username.trim().toLowerCase(), account);
        return code("success", null);
    }

    /** The service gives track user names as hex text: two hex digits for each byte of the name. */
    private static String hex(String name) {
        StringBuilder hex = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static JSONObject code(String code, String message) throws JSONException {
        return new JSONObject().put("code", code).putOpt("message", message);
    }
}
