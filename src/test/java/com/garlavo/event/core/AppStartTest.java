/*
 * Checks app start and the side menu in Robolectric. Each test gets a fresh ServiceStandIn, and
 * most reach the main screen through AppLauncher.start, as the launcher would. The tests cover the
 * content and drawer fragments, drawer texts and selection, how a link item and other items switch
 * the content, the drawer's state across recreation, and the fact that a destroyed screen no
 * longer gets device flag changes.
 */
package com.garlavo.event.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.android.nlwidgetkit.webview.NLWebView;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.Manager;
import com.garlavo.event.core.ui.activity.impl.MainActivity;
import com.garlavo.event.core.ui.fragment.impl.BrowserFragment;
import com.garlavo.event.core.ui.fragment.impl.EventsFragment;
import com.garlavo.event.core.ui.fragment.impl.MenuMasterFragment;
import com.garlavo.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private ServiceStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheEventsAndTheSideMenu() {
        // start returns whatever activity the launcher opened; the cast checks that it is
        // MainActivity.
        MainActivity main = (MainActivity) AppLauncher.start().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.main_content) instanceof EventsFragment);
        assertTrue(fragments.findFragmentById(R.id.menu_drawer) instanceof MenuMasterFragment);

        AppLauncher.openMenu(main);
        // After openMenu the drawer at the START edge is open, and the menu texts are counted only
        // if they are actually visible.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertTrue(AppLauncher.textsOnScreen(main).containsAll(Arrays.asList("My account", "Sign in", "Events", "Help", "v1.0")));
        // The first menu row starts out selected.
        assertTrue(((RecyclerView) main.findViewById(R.id.menu_list)).getChildAt(0).isSelected());
    }

    @Test
    public void aLinkItemOpensItsPageInTheContentAndOtherItemsTheEvents() {
        MainActivity main = (MainActivity) AppLauncher.start().get();
        AppLauncher.openMenu(main);
        RecyclerView menu = main.findViewById(R.id.menu_list);

        menu.getChildAt(1).performClick();
        AppLauncher.settle(main);
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.main_content) instanceof BrowserFragment);
        WebView page = ((NLWebView) main.findViewById(R.id.canal_webview)).getRealWebView();
        assertEquals(MenuManager.getInstance().getSelectedItem().getChildren().get(1).getLink(), shadowOf(page).getLastLoadedUrl());
        assertTrue(menu.getChildAt(1).isSelected());
        // Choosing an item closes the drawer.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // A row without a link brings EventsFragment back into the content area.
        menu.getChildAt(0).performClick();
        AppLauncher.settle(main);
        assertTrue(fragments.findFragmentById(R.id.main_content) instanceof EventsFragment);
    }

    @Test
    public void aRecreatedMainScreenKeepsOneMenuWithTheChosenItem() {
        ActivityController<? extends Activity> controller = AppLauncher.start();
        AppLauncher.openMenu(controller.get());
        ((RecyclerView) controller.get().findViewById(R.id.menu_list)).getChildAt(1).performClick();

        // recreate destroys the activity and rebuilds it from its saved state.
        MainActivity main = (MainActivity) controller.recreate().get();
        AppLauncher.settle(main);
        FragmentManager menus = main.getSupportFragmentManager().findFragmentById(R.id.menu_drawer).getChildFragmentManager();
        // Exactly one menu fragment survives the rebuild, so a second one was not added on top of
        // the restored one.
        assertEquals(1, menus.getFragments().size());
        RecyclerView menu = menus.getFragments().get(0).getView().findViewById(R.id.menu_list);
        // The selection stays on row 1 instead of falling back to row 0.
        assertFalse(menu.getChildAt(0).isSelected());
        assertTrue(menu.getChildAt(1).isSelected());
    }

    /** The main screen, counting the device flag changes it hears. */
    public static class FlagMainActivity extends MainActivity {
        /**
         * Increments on each onFlagChanged call.
         */
        int flagChanges;

        @Override
        public void onFlagChanged(String flag, boolean isGranted) {
            flagChanges++;
        }
    }

    @Test
    public void aScreenWithoutAMenuRootOpensAndAClosedScreenHearsNoDeviceChange() {
        // A new MenuManager is registered under the menu key without this test attaching it, and
        // the screen built on it shows a menu list with no rows.
        Manager.Registry.register("lib.manager.menu", new MenuManager());
        ActivityController<FlagMainActivity> screen = Robolectric.buildActivity(FlagMainActivity.class).setup();
        assertEquals(0, ((RecyclerView) screen.get().findViewById(R.id.menu_list)).getAdapter().getItemCount());

        // The configuration change is sent only after the screen has been destroyed.
        screen.pause().stop().destroy();
        Configuration tablet = new Configuration(screen.get().getResources().getConfiguration());
        // Raising smallestScreenWidthDp to 600 turns the phone configuration into a tablet one.
        tablet.smallestScreenWidthDp = 600;
        RuntimeEnvironment.getApplication().onConfigurationChanged(tablet);
        // The counter stays 0, so the destroyed screen no longer receives device flag changes.
        assertEquals(0, screen.get().flagChanges);
    }
}
