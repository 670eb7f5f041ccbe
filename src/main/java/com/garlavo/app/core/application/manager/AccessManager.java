/*
 * Every request goes through send, which posts form params to the service base URL plus a path,
 * parses the body into the given response class and reports success, failure or error on the
 * caller's callback. Only sign-in and sign-out change the user: their success sets or clears it,
 * then setUser tells all three listener lists in turn. Password reset, registration and email
 * checks pass their answers straight through and leave the user alone. The instance is the one the
 * app registry holds.
 */
package com.garlavo.app.core.application.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.Manager;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.request.RegistrationRequest;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user and the session token. Sign-in and sign-out go to the app host's /secure
 * paths; an answer with the code "success" is accepted, any other code fails with its message.
 */
public class AccessManager extends Manager {

    public static final String CODE_SUCCESS = "success";

    private final List<Listener> listeners = new ArrayList<>();
    private final List<AccessListener> accessListeners = new ArrayList<>();
    private final List<RefreshListener> refreshListeners = new ArrayList<>();
    private User user;

    /**
     * Casts whatever the registry holds under this key; getDefault makes the same call.
     */
    public static AccessManager getInstance() {
        return (AccessManager) Registry.get("lib.manager.api");
    }

    public static AccessManager getDefault() {
        return getInstance();
    }

    public boolean isAuthenticated() {
        // Signed in just means a user object is held; no token or server check is involved, and
        // isLoggedIn is the same test.
        return user != null;
    }

    public boolean isLoggedIn() {
        return isAuthenticated();
    }

    /**
     * Whether the app offers to buy access; the setting "purchaseEnabled".
     */
    public boolean isPurchaseEnabled() {
        // Only a value equal to true enables it; a null result counts as false.
        return Boolean.TRUE.equals(AppConfig.settings.getBoolean("purchaseEnabled"));
    }

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        return user;
    }

    public String getUserToken() {
        // Null when signed out; signOut posts this value as its token.
        return user != null ? user.token : null;
    }

    /**
     * The params a receiver needs to act for the user: the token when signed in.
     */
    public Map<String, String> getAccessParams() {
        // A new map each call, empty when signed out, so callers can change it without touching
        // this manager.
        Map<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("token", user.token);
        }
        return params;
    }

    public Date getCurrentDate(boolean serverTime) {
        // Returns the device's current time for either value of serverTime.
        return new Date();
    }

    public Request signIn(String username, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The callback is wrapped so the user is set before the caller hears of success.
        return send("/secure/authenticate", params, settingUser(callback), SignInResponse.class);
    }

    public Request signOut(Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", getUserToken());
        // Parsed as a plain code response, so on success the wrapper sets the user to null.
        return send("/secure/logout", params, settingUser(callback), NLSAbsCodeResponse.class);
    }

    /**
     * Passes the answer on after a success has set the user: the signed-in one, or none on sign-out.
     */
    private Callback settingUser(final Callback callback) {
        return new Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                // Only a SignInResponse carries a user; any other response type on success means
                // signed out. On failure or error the user is left as it was.
                setUser(response instanceof SignInResponse ? ((SignInResponse) response).user : null);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        };
    }

    public Request resetPassword(String email, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return send("/secure/resetpassword", params, callback, NLSAbsCodeResponse.class);
    }

    public Request register(RegistrationRequest account, Callback callback) {
        // The request object supplies both the path and the params; success here does not sign the
        // user in.
        return send(account.getMethodName(), account.getRequestParams(), callback, NLSAbsCodeResponse.class);
    }

    public Request checkEmail(String email, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return send("/secure/checkemail", params, callback, NLSAbsCodeResponse.class);
    }

    private void setUser(User user) {
        this.user = user;
        boolean loggedIn = user != null;
        // Each list is copied before the loop so a listener can add or remove itself during the
        // call without a ConcurrentModificationException. All three lists are told on every call,
        // even when the signed-in state is unchanged.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onAccessChanged(loggedIn);
        }
        for (AccessListener listener : new ArrayList<>(accessListeners)) {
            listener.onLoginStateChanged(loggedIn);
        }
        for (RefreshListener listener : new ArrayList<>(refreshListeners)) {
            listener.onAccessRefreshed();
        }
    }

    private Request send(String path, final Map<String, String> params, final Callback callback,
                         final Class<? extends NLSAbsCodeResponse> responseClass) {
        // Posts to the configured value of nl.service.app followed by the path.
        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.Values.getValue("nl.service.app") + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        NLSAbsCodeResponse response;
                        try {
                            // A parse failure goes to onError, like a network error, not to
                            // onFailure.
                            response = ResponseParser.parse(body, responseClass);
                        } catch (ParserException e) {
                            callback.onError(e);
                            return;
                        }
                        // Only the exact code "success" counts; any other code goes to onFailure
                        // with its code and message, and a null parsed response gives onFailure
                        // with both null.
                        if (response != null && CODE_SUCCESS.equals(response.getCode())) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response != null ? response.getCode() : null,
                                    response != null ? response.getMessage() : null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures and non-2xx HTTP statuses; no
                        // body is parsed on this path.
                        callback.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params as the POST body.
                return params;
            }
        };
        // Adding to the shared queue starts the request; the caller can cancel it through the
        // returned request.
        return NetworkConfig.getRequestQueue().add(request);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addListener(AccessListener listener) {
        accessListeners.add(listener);
    }

    public void removeListener(AccessListener listener) {
        accessListeners.remove(listener);
    }

    public void addRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Has no setters, so its fields are filled only by the response parser; the token is read by
     * the outer class through getUserToken.
     */
    public static class User {

        private String username;
        private String trackUsername;
        private boolean vip;
        private String token;

        public String getUsername() {
            return username;
        }

        public String getTrackUsername() {
            return trackUsername;
        }

        public boolean isVIP() {
            return vip;
        }
    }

    /**
     * {"code", "message", "user": {"username", "trackUsername", "vip", "token"}}.
     */
    static class SignInResponse extends NLSAbsCodeResponse {
        /**
         * Filled from the user object of the sign-in answer and read by settingUser on success.
         */
        private User user;
    }

    /**
     * Extends DeviceManager.Listener, so implementors also take that interface's calls.
     */
    public interface Listener extends DeviceManager.Listener {
        void onAccessChanged(boolean accept);
    }

    public interface AccessListener {
        void onLoginStateChanged(boolean isLoggedIn);

        void onTextFlagChanged(String key, boolean isMissing);
    }

    public interface RefreshListener {
        void onAccessRefreshed();
    }

    /**
     * One of the three is called per answer: onSuccess for the code "success", onFailure for any
     * other parsed answer, onError for network or parse errors.
     */
    public interface Callback {
        void onSuccess(NLSAbsCodeResponse response);

        void onFailure(String code, String message);

        void onError(Throwable error);
    }
}
