/*
 * Drives the app start end to end. A signed-out launch must route to the login screen, and signing
 * in must reopen the main screen. Each tab and a tab link must then show the expected fragment,
 * and a per-user screen must load the signed-in user's store. A second test checks that links lead
 * to a tab, a web page, the not-found screen, or nothing. Both tests use nextStarted, which polls
 * for the next started activity because routing finishes on a pool thread.
 */
package com.nortatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.activity.NotFoundActivity;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.main.LoginTest;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.MainActivity;
import com.nortatec.app.main.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The start: the Application, a signed-out start through the login screen, the launcher's tabs,
 * and links opening their screens.
 */
public class AppStartTest extends AppTest {

    @Test
    public void signedOutStartSignsInOnTheLoginScreenThenShowsEachTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        // Clears the signed-in user, so the launch starts signed out.
        UserManager.getInstance().setUserInfo(null);
        // Clears the one-key login manager's private uiConfig by reflection, so the later non-null
        // check proves the login screen set it.
        Field oneKeyConfig = OneKeyLoginManager.class.getDeclaredField("uiConfig");
        oneKeyConfig.setAccessible(true);
        oneKeyConfig.set(OneKeyLoginManager.getInstance(), null);
        // Uses the launcher intent from the manifest, as a device start would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Signed out, the login screen replaces the task; it asks one-key login, then shows the phone form.
        Intent login = nextStarted();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // The CLEAR_TASK bit must be set: the login screen replaces the task instead of stacking
        // on the main screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        assertNotNull(oneKeyConfig.get(OneKeyLoginManager.getInstance()));
        LoginTest.signIn(loginScreen, "13800000001");
        // After signing in with that phone number, the next started screen must be MainActivity.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // Simple names of the fragment each tab shows, in tab order; tab 0 is shown at start.
        String[] pages = {"LiveRecommendFragment", "SmallVideoHomeFragment", "AuctionHomeFragment",
                "MessageFragment", "UserCenterFragment"};
        assertEquals(pages[0], shownPage(main));
        // Walks from tab 4 down to tab 0, so every select moves away from the tab currently shown.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // Runs pending main-thread work, such as the fragment transaction, before the shown
            // page is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shownPage(main));
        }
        // Delivers a new intent to the running MainActivity with tab "/auction", which must select
        // tab index 2.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tab", "/auction"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("AuctionHomeFragment", shownPage(main));
        // The areas that answer per user know the token this sign-in got: my videos shows my store.
        Intent mine = route(main, "jade://JD.SVideo.UserVideo");
        // The routed screen's class is known only from the intent, so it is loaded by name and
        // opened through Flows.open.
        Activity myVideos = Flows.open(Class.forName(mine.getComponent().getClassName()).asSubclass(Activity.class), mine);
        TextView storeName = myVideos.findViewById(com.nortatec.app.svideo.R.id.tv_sv_person_top_name);
        // The store name comes from an HTTP answer, so the result of Flows.waitFor is asserted
        // rather than the text being read at once.
        assertTrue(Flows.waitFor(() -> "玉石小铺".equals(storeName.getText().toString())));
    }

    @Test
    public void linksOpenTheirScreensAndALostRouteOpensNotFound() throws Exception {
        Flows.signIn("10001", "Li");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent tab = route(main, "jade://JD.Auction.Home");
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        // A tab route starts MainActivity with the tab as a string extra.
        assertEquals("/auction", tab.getStringExtra("tab"));

        Intent page = route(main, "jade://JD.index.html/user/bindPhone");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web route's path ends up after "#" in the page URL extra.
        assertTrue(page.getStringExtra("EXTRA_DATA_URL").endsWith("#/user/bindPhone"));

        Intent lost = route(main, "jade://JD.Live.Nowhere");
        assertEquals(NotFoundActivity.class.getName(), lost.getComponent().getClassName());
        // An unknown route opens NotFoundActivity with the path it resolved to, here
        // "/live/Live/Nowhere".
        assertEquals("/live/Live/Nowhere", lost.getStringExtra("path"));
        // A link outside the app's scheme starts nothing, so route returns null.
        assertNull(route(main, "tel:123"));
    }

    /** Routes the link as a tapped one is and returns the screen it starts (null for none). */
    static Intent route(Activity from, String link) throws Exception {
        // Parses the link and navigates from the given activity; the result is read from the
        // started intents, not from the call.
        RouteUtils.navigate(from, RouteParser.getInstance().parseRoute(link));
        return nextStarted();
    }

    /** The next screen started (ARouter's interceptors answer on a pool thread); null for none. */
    static Intent nextStarted() throws Exception {
        // Up to 40 rounds of idling the main looper, then sleeping 25 ms, about one second in all,
        // before giving up with null.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The pause lets the pool thread finish and post back to the main thread before the
            // next idle.
            Thread.sleep(25);
        }
        return null;
    }

    private static String shownPage(FragmentActivity activity) {
        // At most one fragment in panel_main may be visible: a second one fails assertNull, and
        // none fails assertNotNull.
        String shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.panel_main) {
                assertNull(shown);
                shown = fragment.getClass().getSimpleName();
            }
        }
        assertNotNull(shown);
        return shown;
    }
}
