/*
 * Runs the core account screens and a bottom navigation inside Robolectric, with main starting a
 * local ServiceStandIn around a JUnit run of this class and exiting 0 only on success.
 * HostActivity stacks a fragment container over a LabelledNavigation whose items are the children
 * of MenuManager's selected item, and it opens on SignInFragment. The single test fills the
 * sign-in form and waits for onSignedIn to set signedIn. It then opens the register fragment,
 * fills it with a birth date thirty years back and waits for onRegistered to store the request.
 * Last, it clicks every navigation item from last to first and prints the labels and selection
 * state after each click.
 */
package com.garlavo.app.core.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlavo.app.core.R;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.AccessManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.listener.MenuSelectListener;
import com.garlavo.app.core.listener.RegisterListener;
import com.garlavo.app.core.listener.SignInListener;
import com.garlavo.app.core.ui.fragment.RegisterFragment;
import com.garlavo.app.core.ui.fragment.SignInFragment;
import com.garlavo.app.core.ui.widget.BottomNavigationView;
import com.garlavo.app.core.ui.widget.MenuItemViewHolder;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.data.MenuItem;
import com.garlavo.services.request.RegistrationRequest;
import com.garlavo.standin.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * The host's part of app.core's screens: an activity that shows SignInFragment, RegisterFragment on its register
 * link, and a bottom navigation with NLTextView labels. Run by the README's app.core command (main).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class AppCoreExample {

    public static void main(String[] args) throws IOException {
        ServiceStandIn standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
        // JUnitCore honours the class's RobolectricTestRunner and @Config, so the run gets an
        // Android environment with CoreApplication as its application.
        Result result = new JUnitCore().run(AppCoreExample.class);
        standIn.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 means every test passed; any failure gives 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host: the account screens above the bottom navigation. */
    public static class HostActivity extends AppCompatActivity implements SignInListener, RegisterListener, MenuSelectListener {
        /**
         * Generated once per activity so that the FrameLayout and both fragment transactions name
         * the same container; generateViewId avoids clashing with resource ids.
         */
        private final int containerId = View.generateViewId();
        /**
         * Package-private so that the test's await lambdas can poll it; it becomes true only in
         * onSignedIn.
         */
        boolean signedIn;
        /**
         * Stays null until onRegistered runs, which is what the second await waits for.
         */
        RegistrationRequest registered;
        LabelledNavigation navigation;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that the AppCompat views created
            // afterwards use it.
            setTheme(com.bt.btsport.boxoffice.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            FrameLayout container = new FrameLayout(this);
            container.setId(containerId);
            // A height of 0 with weight 1 makes the container take whatever vertical space the
            // navigation below it leaves.
            root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            navigation = new LabelledNavigation(this);
            // Clicks on navigation items come back to this activity through onMenuSelected.
            navigation.setMenuSelectListener(this);
            root.addView(navigation);
            setContentView(root);
            // The navigation shows the children of the menu item that MenuManager currently has
            // selected.
            navigation.setMenu(MenuManager.getInstance().getSelectedItem().getChildren());
            // commitNow builds the sign-in views before setup() returns, so the test can find the
            // login fields straight away.
            getSupportFragmentManager().beginTransaction().add(containerId, new SignInFragment()).commitNow();
        }

        @Override
        public void onForgotPassword() {
            System.out.println("Forgot password tapped");
        }

        @Override
        public void onRegister() {
            System.out.println("Register link tapped: showing the register screen");
            // The register fragment replaces sign-in in the same container; commitNow lets the
            // test find the register fields right after the click.
            getSupportFragmentManager().beginTransaction().replace(containerId, new RegisterFragment()).commitNow();
        }

        @Override
        public void onSignedIn() {
            // Ends the first await in run.
            signedIn = true;
            System.out.println("onSignedIn: " + AccessManager.getInstance().getUser().getUsername() + " is signed in");
        }

        @Override
        public void onRegistered(RegistrationRequest request) {
            // Ends the second await in run.
            registered = request;
            System.out.println("onRegistered: " + request.getUsername() + " created; signed in as "
                    + AccessManager.getInstance().getUser().getUsername());
        }

        @Override
        public void onMenuSelected(MenuItem item) {
            System.out.println("Bottom navigation selected " + item.getTitle());
        }
    }

    /** The bottom navigation with an NLTextView as each item's label. */
    static class LabelledNavigation extends BottomNavigationView {
        /**
         * A null attribute set is passed because the view is built in code rather than inflated.
         */
        LabelledNavigation(android.content.Context context) {
            super(context, null);
        }

        /**
         * Each item is an equal-width cell (width 0, weight 1) with a centred label carrying
         * R.id.bottom_navigation_title, the id printNavigation reads back.
         */
        @Override
        protected MenuItemViewHolder createItemHolder() {
            LinearLayout item = new LinearLayout(getContext());
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            NLTextView label = new NLTextView(getContext(), null);
            label.setId(R.id.bottom_navigation_title);
            // A colour state list lets the label colour follow the item's state, such as being
            // selected.
            label.setTextColor(getResources().getColorStateList(R.color.core_bottom_navigation_text, null));
            item.addView(label);
            return new MenuItemViewHolder(item);
        }
    }

    /**
     * Set at the start of run; the helper methods read it.
     */
    private HostActivity host;

    @Test
    public void run() {
        // setup() runs create, start and resume, so SignInFragment is already showing.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        printNavigation();

        type(R.id.login_username, "viewer@example.com");
        type(R.id.login_password, "ringside1");
        System.out.println("Signing in as viewer@example.com");
        host.findViewById(R.id.login_in_button).performClick();
        // Blocks for up to 10 s, idling the main looper, until the sign-in callback fires.
        await(() -> host.signedIn);

        // The register link calls onRegister, which swaps in the register form.
        host.findViewById(R.id.login_in_btn_register).performClick();
        // Today minus thirty years. Calendar months count from 0, so MONTH 0 is typed as "1".
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        type(R.id.register_userfirstname, "Alex");
        type(R.id.register_userlastname, "Fan");
        type(R.id.register_username, "alex.fan@example.com");
        type(R.id.register_userpwd, "knockout7");
        type(R.id.register_userconfirmpwd, "knockout7");
        type(R.id.date_birth_month, String.valueOf(born.get(Calendar.MONTH) + 1));
        type(R.id.date_birth_day, String.valueOf(born.get(Calendar.DAY_OF_MONTH)));
        type(R.id.date_birth_year, String.valueOf(born.get(Calendar.YEAR)));
        ((CheckBox) host.findViewById(R.id.agree_terms_of_use_checkbox)).setChecked(true);
        System.out.println("Registering alex.fan@example.com, born " + born.get(Calendar.YEAR) + ", terms ticked");
        // The id is used exactly as it is spelled in the resources.
        host.findViewById(R.id.creat_account_button).performClick();
        await(() -> host.registered != null);

        // Clicks the items from last to first and prints after each click, so the output shows how
        // the selection moves.
        for (int i = host.navigation.getChildCount() - 1; i >= 0; i--) {
            host.navigation.getChildAt(i).performClick();
            printNavigation();
        }
    }

    /**
     * Builds a single line with each item's label text, adding "(selected)" to the selected one.
     * Every child must carry the label id, as createItemHolder gives it; otherwise the lookup
     * returns null and getText throws.
     */
    private void printNavigation() {
        StringBuilder line = new StringBuilder("Bottom navigation:");
        for (int i = 0; i < host.navigation.getChildCount(); i++) {
            View item = host.navigation.getChildAt(i);
            NLTextView label = item.findViewById(R.id.bottom_navigation_title);
            line.append(' ').append(label.getText()).append(item.isSelected() ? " (selected)" : "");
        }
        System.out.println(line);
    }

    /**
     * The id must belong to an EditText in the host's current layout, or the cast fails.
     */
    private void type(int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    /**
     * Polls every 20 ms and idles the main looper on each round, so that answers posted to the
     * main thread get delivered. It throws after 10000 ms. A condition that is already true
     * returns at once without idling.
     */
    private static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("No answer from the service");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. Later sleeps then return at once, so the loop spins
                // until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
