/*
 * Runs the personalization calls as a Robolectric JUnit test against a local ServiceStandIn,
 * either through main or by another test reusing connect and send. connect must run first because
 * it fills the personalization base URL that send puts on every request. Each asynchronous call
 * parks its outcome in a one-element Object array, and await polls that slot while idling the main
 * looper until a listener fills it or ten seconds pass. Every network failure surfaces as a
 * ServiceError carrying the HTTP status and body. Callers can therefore catch ServiceError to tell
 * a refused request from a timeout or a failed setup, which are IllegalStateExceptions.
 */
package com.garlavo.services.personalize.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.request.RequestListener;
import com.garlavo.common.network.NetworkConfig;
import com.garlavo.event.core.nlservice.request.NLSServiceConfigRequest;
import com.garlavo.event.core.nlservice.response.NLSServiceConfigResponse;
import com.garlavo.event.core.request.NLSRequest;
import com.garlavo.event.core.request.ServiceConfigRequest;

import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPOrderFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPScoreRatingRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.standin.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The caller's part of the personalization requests: loads the service config for the personalization URL and
 * signs in to the service stand-in through the app's AccessManager, then sets, orders, rates and lists favorites
 * with the user's token, and sends one request with a token that sign-in never handed out. Run by the README's
 * personalization command (main).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class PersonalizeExample {

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
        Result result = new JUnitCore().run(PersonalizeExample.class);
        standIn.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed and 1 otherwise, so a shell command can
        // check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Set by connect and read by send; a send before connect would go out with no base URL.
     */
    private String personalization;

    @Test
    public void run() {
        String token = connect();
        System.out.println("Signed in as " + AccessManager.getInstance().getUser().getUsername() + ", token " + token);

        // Two set-favorite calls, one per type, so the first listing holds programs 1001 and 1003
        // and game 7 together.
        send(new NLSPSetFavoriteRequest("program", new String[]{"1001", "1003"}), token);
        send(new NLSPSetFavoriteRequest("game", new String[]{"7"}), token);
        print("Favorites", send(new NLSPListContentRequest("favorite", null), token));
        // A single order request mixes types, in the builder's call order: program 1003, game 7,
        // then program 1001. The listing after it is printed so it can be compared with the first.
        send(new NLSPOrderFavoriteRequest.Builder().addProgram("1003").addGame("7").addProgram("1001").create(), token);
        print("Favorites ordered", send(new NLSPListContentRequest("favorite", null), token));
        System.out.println("Score ratings of 1001, 1003: "
                + send(new NLSPScoreRatingRequest(new String[]{"1001", "1003"}), token).getScores());

        try {
            // A fresh random UUID serves as a token that sign-in did not issue. The expected
            // ServiceError is caught so the run ends normally, and any other exception still fails
            // the test.
            send(new NLSPListContentRequest("favorite", null), UUID.randomUUID().toString());
        } catch (ServiceError e) {
            System.out.println("With a token sign-in never handed out: " + e.getMessage());
        }
    }

    /** Loads the service config for the personalization URL and signs in; answers the user's token. */
    String connect() {
        // Anonymous listeners cannot assign a local variable, so they write into this slot. It
        // holds the response or the VolleyError, and stays null until one arrives.
        final Object[] config = new Object[1];
        new ServiceConfigRequest().load(new NLSServiceConfigRequest(), new RequestListener<NLSServiceConfigResponse>() {
            @Override
            public void onSuccess(NLSServiceConfigResponse response) {
                config[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                config[0] = error;
            }
        });
        await(config);
        // A non-response here can only be the VolleyError, hence the cast for the cause. A
        // listener called with a null response leaves the slot empty, and await then fails with
        // "No answer" after ten seconds.
        if (!(config[0] instanceof NLSServiceConfigResponse)) {
            throw new IllegalStateException("No service config", (Throwable) config[0]);
        }
        personalization = ((NLSServiceConfigResponse) config[0]).getServices().getPersonalization();
        System.out.println("Service config: personalization at " + personalization);

        final Object[] signedIn = new Object[1];
        // The callback does not return the token. onSuccess reads it from AccessManager
        // afterwards, and a null token leaves the slot empty, so await times out.
        AccessManager.getInstance().signIn("viewer@example.com", "ringside1", new AccessManager.Callback() {
            @Override
            public void onSuccess(NLSAbsCodeResponse response) {
                signedIn[0] = AccessManager.getInstance().getUserToken();
            }

            @Override
            public void onFailure(String code, String message) {
                // A refused sign-in becomes an exception, so the String check below fails and it
                // becomes the cause.
                signedIn[0] = new IllegalStateException(code + ": " + message);
            }

            @Override
            public void onError(Throwable error) {
                signedIn[0] = error;
            }
        });
        await(signedIn);
        // Anything but a String in the slot is one of the Throwables stored by onFailure or
        // onError.
        if (!(signedIn[0] instanceof String)) {
            throw new IllegalStateException("Sign-in failed", (Throwable) signedIn[0]);
        }
        return (String) signedIn[0];
    }

    private static void print(String title, NLSPListContentResponse list) {
        // Prints the list of type ids the listing response returns, in the order it gives them.
        System.out.println(title + ": " + list.getTypeIds());
    }

    /** Sends a personalization request as the signed-in user and waits for its answer. */
    <T extends NLSPersonalizeResponse> T send(NLSPersonalizeRequest<T> request, String token) {
        // Token and base URL go on the request before it is queued; the base URL is the one
        // connect stored.
        request.setToken(token);
        request.setBaseUrl(personalization);
        final Object[] answer = new Object[1];
        // The personalization request is wrapped in an NLSRequest and handed to the shared Volley
        // queue. The typed listener receives its parsed response.
        NetworkConfig.getRequestQueue().add(new NLSRequest<>(request, new RequestListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                answer[0] = new ServiceError(error);
            }
        }));
        await(answer);
        // Logged after the answer, whether it succeeded or failed, so a failing call still shows
        // its method and parameters.
        System.out.println(request.getMethodName() + " " + request.getRequestParams());
        if (answer[0] instanceof ServiceError) {
            throw (ServiceError) answer[0];
        }
        // The cast is unchecked. Besides ServiceError, only onSuccess, typed T, writes this slot.
        @SuppressWarnings("unchecked")
        T response = (T) answer[0];
        return response;
    }

    /**
     * Polls every 20 ms with a 10000 ms deadline and runs the main looper each round. The deadline
     * is checked before sleeping, so a late answer can still be seen one round after the limit.
     */
    private static void await(Object[] answer) {
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null; ) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("No answer");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling; later sleeps then throw at once,
                // so the loop spins without pausing until an answer or the deadline.
                Thread.currentThread().interrupt();
            }
            // Volley delivers responses through the main looper, which Robolectric holds until
            // idled. Without this call no listener would ever fire.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A failed service call as the caller sees it: the HTTP status and the service's answer. */
    static class ServiceError extends RuntimeException {
        ServiceError(VolleyError error) {
            // With no network response, for example a refused connection, the message is the
            // error's text. Otherwise it is "HTTP " plus the status and the body decoded as UTF-8,
            // such as "HTTP 401 " followed by the service's JSON. The VolleyError stays as the
            // cause.
            super(error.networkResponse == null ? String.valueOf(error) : "HTTP " + error.networkResponse.statusCode
                    + " " + new String(error.networkResponse.data, StandardCharsets.UTF_8), error);
        }
    }
}
