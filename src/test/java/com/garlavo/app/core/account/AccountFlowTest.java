/*
 * Drives the sign-in and register fragments inside a bare AppCompatActivity host, against a
 * ServiceStandIn server that is started before each test on the port the app configuration names
 * and stopped after it. The host records listener callbacks by name and keeps the last
 * RegistrationRequest. Tests poll those with await, which keeps idling the main looper so that
 * queued responses get delivered. Form rules are exercised by typing into EditTexts by id and
 * reading TextInputLayout errors, so a rejected form shows up as an error text with no toast or
 * callback afterward.
 */
package com.garlavo.app.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.listener.RegisterListener;
import com.garlavo.app.core.listener.SignInListener;
import com.garlavo.app.core.prefs.PreferenceUtil;
import com.garlavo.app.core.ui.fragment.RegisterFragment;
import com.garlavo.app.core.ui.fragment.SignInFragment;
import com.garlavo.services.request.RegistrationRequest;
import com.garlavo.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * app.core's sign-in and register screens against the service stand-in, with the form rules that stop a
 * request before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class AccountFlowTest {

    /**
     * These are the credentials the ServiceStandIn account accepts; the wrong-password case relies
     * on any other password being refused.
     */
    private static final String EMAIL = "viewer@example.com";
    private static final String PASSWORD = "ringside1";

    /**
     * A fresh server is created in start and stopped in stop, so each test gets its own instance.
     */
    private ServiceStandIn standIn;
    private Host host;

    /**
     * Minimal activity that implements both listener interfaces and records each callback, so
     * tests can wait on and assert what the fragments reported.
     */
    public static class Host extends AppCompatActivity implements SignInListener, RegisterListener {
        final List<String> events = new ArrayList<>();
        /**
         * Set only by onRegistered and null until a registration completes, which is the condition
         * the register test waits on.
         */
        RegistrationRequest registered;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to come before super.onCreate to apply to views inflated afterward,
            // such as the fragments' TextInputLayouts.
            setTheme(com.bt.btsport.boxoffice.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onForgotPassword() {
            events.add("forgot");
        }

        @Override
        public void onRegister() {
            events.add("register");
        }

        @Override
        public void onSignedIn() {
            events.add("signedIn");
        }

        @Override
        public void onRegistered(RegistrationRequest request) {
            registered = request;
        }
    }

    @Before
    public void start() throws Exception {
        // The server starts before the activity is built. setup() takes the host through create,
        // start and resume, so fragments can be added with commitNow straight away.
        standIn = startStandIn();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The stand-in on the port the app's configuration names, once the launch has loaded it. */
    public static ServiceStandIn startStandIn() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return new ServiceStandIn(ServiceStandIn.configuredPort()).start();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /**
     * commitNow adds the fragment synchronously into the content view, so its views can be found
     * through host.findViewById as soon as this returns. The fragment is returned so a test can
     * call its methods directly.
     */
    private <T extends Fragment> T show(T fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The condition is checked before any sleep, so one that is already true returns at once.
     * Otherwise the loop polls every 20 ms, idling the main looper each round so posted response
     * callbacks run, and fails the test once 10 seconds pass.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void type(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    /**
     * Gives the error text currently on the TextInputLayout with this id, or null when none is
     * set; this is how a passing field is told from a failing one.
     */
    private CharSequence error(int panelId) {
        return ((TextInputLayout) host.findViewById(panelId)).getError();
    }

    /**
     * Both fields are overwritten on each call, so one attempt never carries text over from the
     * previous one.
     */
    private void signIn(String email, String password) {
        type(R.id.login_username, email);
        type(R.id.login_password, password);
        host.findViewById(R.id.login_in_button).performClick();
    }

    @Test
    public void signInWithTheStandInAccountCallsOnSignedInAndRemembersTheName() throws Exception {
        show(new SignInFragment());
        signIn(EMAIL, PASSWORD);
        // Sign-in completes asynchronously, so the test waits for the signedIn event before
        // reading the user from AccessManager and the remembered username from preferences.
        await(() -> host.events.contains("signedIn"));

        assertEquals(EMAIL, AccessManager.getInstance().getUser().getUsername());
        assertEquals(EMAIL, PreferenceUtil.getString(host, "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", null));
    }

    @Test
    public void signInRulesStopBeforeTheRequestAndAWrongPasswordShowsTheServiceMessage() throws Exception {
        show(new SignInFragment());
        // Each row holds a username, a password, the expected username error and the expected
        // password error, and null means that panel shows no error. Because the rows run in
        // sequence, a null also proves an earlier row's error was cleared, e.g. the third row
        // clears the username error set by the second.
        String[][] cases = {
                {"", PASSWORD, "Please enter your username.", null},
                {"viewer@", PASSWORD, "Please enter a valid email address.", null},
                {EMAIL, "", null, "Please enter your password."},
                {EMAIL, "abc12", null, "The password needs at least 6 characters and no spaces."},
                {EMAIL, "abc 1234", null, "The password needs at least 6 characters and no spaces."},
        };
        for (String[] c : cases) {
            signIn(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], str(error(R.id.login_username_panel)));
            assertEquals(c[0] + "/" + c[1], c[3], str(error(R.id.login_password_panel)));
        }
        // Waiting and idling gives any request that got past the form rules time to answer with a
        // toast. No toast therefore means none of the rejected attempts was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // A well-formed but wrong password passes the form rules and reaches the service. Its
        // refusal shows as a toast and leaves the user unauthenticated.
        signIn(EMAIL, "wrong-password");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The email address or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(AccessManager.getInstance().isAuthenticated());
    }

    /**
     * Converts the CharSequence from getError so that assertEquals can compare it with a String;
     * null passes through unchanged.
     */
    private static String str(CharSequence text) {
        return text == null ? null : text.toString();
    }

    /** Fills the form with a valid new account born on the given day; the terms box is ticked. */
    private void fillRegistration(String email, Calendar born) {
        type(R.id.register_userfirstname, "Alex");
        type(R.id.register_userlastname, "Fan");
        type(R.id.register_username, email);
        type(R.id.register_userpwd, "knockout7");
        type(R.id.register_userconfirmpwd, "knockout7");
        // Calendar.MONTH is zero-based, so one is added; a March date has MONTH 2 and the form
        // gets "3".
        type(R.id.date_birth_month, String.valueOf(born.get(Calendar.MONTH) + 1));
        type(R.id.date_birth_day, String.valueOf(born.get(Calendar.DAY_OF_MONTH)));
        type(R.id.date_birth_year, String.valueOf(born.get(Calendar.YEAR)));
        ((CheckBox) host.findViewById(R.id.agree_terms_of_use_checkbox)).setChecked(true);
    }

    /**
     * Steps back whole years and then months from now. A negative monthsMore moves forward, so
     * yearsAgo(18, -1) is a month short of an 18th birthday and yearsAgo(18, 1) is a month past
     * it.
     */
    private static Calendar yearsAgo(int years, int monthsMore) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -years);
        born.add(Calendar.MONTH, -monthsMore);
        return born;
    }

    @Test
    public void registerCreatesTheAccountAndSignsItIn() throws Exception {
        show(new RegisterFragment());
        fillRegistration("new.fan@example.com", yearsAgo(30, 0));
        // The click runs the form rules and then the request. The test waits for onRegistered,
        // then checks that both the request and the signed-in user carry the new email.
        host.findViewById(R.id.creat_account_button).performClick();
        await(() -> host.registered != null);

        assertEquals("new.fan@example.com", AccessManager.getInstance().getUser().getUsername());
        assertEquals("new.fan@example.com", host.registered.getUsername());
    }

    @Test
    public void registerRulesShowTheirErrors() throws Exception {
        RegisterFragment fragment = show(new RegisterFragment());
        fillRegistration("new.fan@example.com", yearsAgo(18, 1));
        // buildRegistration returns the request, or null when a rule fails, so the rules can be
        // checked without sending anything. birthMonth must match the one-based month that was
        // typed.
        RegistrationRequest request = fragment.buildRegistration();
        assertNotNull("18 years and a month old may register", request);
        assertEquals(String.valueOf(yearsAgo(18, 1).get(Calendar.MONTH) + 1), request.getRequestParams().get("birthMonth"));

        // Each row holds the field id, the text typed over an otherwise valid form, the error
        // panel id and the expected error. The form is refilled per row, so exactly one field is
        // wrong each time. The blank month row shows that an incomplete birth date is reported as
        // the age error on the month panel.
        Object[][] cases = {
                {R.id.register_userfirstname, "", R.id.register_userfirstname_panel, "Please enter your first name."},
                {R.id.register_userlastname, "", R.id.register_userlastname_panel, "Please enter your last name."},
                {R.id.register_username, "", R.id.register_username_panel, "Please enter your email address."},
                {R.id.register_username, "fan@", R.id.register_username_panel, "Please enter a valid email address."},
                {R.id.register_userpwd, "short", R.id.register_userpwd_panel, "The password needs at least 6 characters and no spaces."},
                {R.id.register_userconfirmpwd, "knockout8", R.id.register_userconfirmpwd_panel, "The passwords do not match."},
                {R.id.date_birth_month, "", R.id.date_birth_month_panel, "You must be 18 or older to register."},
        };
        for (Object[] c : cases) {
            fillRegistration("new.fan@example.com", yearsAgo(18, 1));
            type((int) c[0], (String) c[1]);
            assertNull(c[3].toString(), fragment.buildRegistration());
            assertEquals(c[3], str(error((int) c[2])));
        }
        fillRegistration("new.fan@example.com", yearsAgo(18, -1));
        assertNull("a month short of 18 may not register", fragment.buildRegistration());
        assertEquals("You must be 18 or older to register.", str(error(R.id.date_birth_month_panel)));

        // With every field valid, unticking the terms box alone makes buildRegistration return
        // null. This rule reports through a toast rather than a panel error.
        fillRegistration("new.fan@example.com", yearsAgo(30, 0));
        ((CheckBox) host.findViewById(R.id.agree_terms_of_use_checkbox)).setChecked(false);
        assertNull(fragment.buildRegistration());
        assertEquals("Please agree to the Terms of Use.", ShadowToast.getTextOfLatestToast());

        EditText email = host.findViewById(R.id.register_username);
        email.setText("");
        // Calling the focus listener with hasFocus false acts as the user leaving the field. An
        // empty email is flagged at once, while the already registered EMAIL is flagged only after
        // an asynchronous check with the server, hence the await.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        assertEquals("Please enter your email address.", str(error(R.id.register_username_panel)));
        email.setText(EMAIL);
        email.getOnFocusChangeListener().onFocusChange(email, false);
        await(() -> "An account already uses this email address.".equals(str(error(R.id.register_username_panel))));
    }
}
