/*
 * Robolectric tests of the event app's account panel and sign-in screen, run against a
 * ServiceStandIn server started in start() and stopped in stop(). One test opens sign-in from the
 * launched app's menu, signs in, then signs out through the confirm dialog. The other walks the
 * form's error cases, a refused password and both forgot-password replies. Background replies are
 * awaited with await, which mixes looper time and real sleeps until a condition holds or ten
 * seconds pass.
 */
package com.garlavo.event.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.app.core.account.AccountFlowTest;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.event.core.AppLauncher;
import com.garlavo.event.core.ui.activity.impl.SignInActivity;
import com.garlavo.event.core.util.AccountPreferences;
import com.garlavo.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The event app's account panel and sign-in screen against the service stand-in: from the app's start, sign in
 * from the menu; the form's rules, the service's refusal, forgot password, and sign-out back to the login text.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSignInTest {

    private ServiceStandIn standIn;

    @Before
    public void start() throws Exception {
        // The server comes from AccountFlowTest's helper, so both test classes run against the
        // same server setup.
        standIn = AccountFlowTest.startStandIn();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /**
     * Checks the condition before each round. A condition already true returns at once without
     * idling.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The 10000 ms limit is wall-clock time, so reaching it fails with "timed out" however
        // much looper time has run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 100 ms of looper time per round lets delayed posts fall due while the 20 ms sleep
            // gives network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the panel shows no error, so a case can assert that one field is clean.
     */
    private static String error(View root, int panelId) {
        CharSequence error = ((TextInputLayout) root.findViewById(panelId)).getError();
        return error == null ? null : error.toString();
    }

    /** Types the form and taps sign in, past the screen's one-second guard against double taps. */
    private static void signIn(SignInActivity activity, String email, String password) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ((EditText) activity.findViewById(R.id.login_username)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Clicking the account panel as a guest starts SignInActivity. It is built from that intent,
     * since Robolectric does not launch it.
     */
    private static SignInActivity openSignInFromTheMenu(Activity menu) {
        menu.findViewById(R.id.account_panel).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignInActivity.class, next).setup().get();
    }

    @Test
    public void signInFromTheMenuShowsTheNameAndSignOutBringsBackTheLoginText() throws Exception {
        Activity menu = AppLauncher.start().get();
        assertEquals("Sign in", text(menu.getWindow().getDecorView(), R.id.account_name));

        SignInActivity signIn = openSignInFromTheMenu(menu);
        signIn(signIn, "viewer@example.com", "ringside1");
        // A successful sign-in finishes the screen. Waiting for that also means the menu has had
        // time to show the email.
        await(signIn::isFinishing);

        assertEquals("viewer@example.com", text(menu.getWindow().getDecorView(), R.id.account_name));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_icon).getVisibility());
        // The email is saved in preferences as well as shown.
        assertEquals("viewer@example.com", AccountPreferences.getSavedEmail(menu));

        menu.findViewById(R.id.account_panel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping the panel while signed in asks for confirmation. The positive button signs out,
        // and the toast follows.
        await(() -> !AccessManager.getInstance().isLoggedIn());
        await(() -> "You are signed out.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Sign in", text(menu.getWindow().getDecorView(), R.id.account_name));
        assertEquals(View.GONE, menu.findViewById(R.id.sign_out_icon).getVisibility());
    }

    @Test
    public void formRulesServiceRefusalAndForgotPassword() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Columns: email, password, expected email error, expected password error. For example,
        // "viewer@" fails only the email format check, while "ring1" passes the email check and
        // fails the 6-character password rule.
        String[][] cases = {
                {"", "ringside1", "Please enter your email address.", null},
                {"viewer@", "ringside1", "Please enter a valid email address.", null},
                {"viewer@example.com", "", null, "Please enter your password."},
                {"viewer@example.com", "ring1", null, "The password needs at least 6 characters and no spaces."},
        };
        for (String[] c : cases) {
            signIn(activity, c[0], c[1]);
            // Each case checks both panels, so an error from an earlier case must be gone by the
            // next one.
            assertEquals(c[2], error(root, R.id.login_username_panel));
            assertEquals(c[3], error(root, R.id.login_password_panel));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No toast after the four cases means none of them got as far as a service reply.
        assertNull(ShadowToast.getLatestToast());

        // A well-formed form with the wrong password reaches the server, which refuses it and
        // leaves the viewer signed out.
        signIn(activity, "viewer@example.com", "wrong-password");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The email address or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(AccessManager.getInstance().isLoggedIn());

        activity.findViewById(R.id.sign_in_btn_forgot_password).performClick();
        await(() -> "We have sent you an email to reset your password.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.login_username)).setText("nobody@example.com");
        // With an email that has no account, the server's refusal shows as a different toast.
        activity.findViewById(R.id.sign_in_btn_forgot_password).performClick();
        await(() -> "No account uses this email address.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
