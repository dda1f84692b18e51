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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.activity.NotFoundActivity;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.MainActivity;
import com.nortatec.app.main.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the Application, the launcher's tabs, and links opening their screens. */
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsEachTabAndTheTabExtraSelectsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        String[] pages = {"LiveRecommendFragment", "SmallVideoHomeFragment", "AuctionHomeFragment",
                "MessageFragment", "UserCenterFragment"};
        tabs.getTabAt(4).select();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppUserInfo user = new AppUserInfo();
        user.setName("Li");
        UserManager.getInstance().setUserInfo(user);
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shownPage(main));
        }
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tab", "/auction"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("AuctionHomeFragment", shownPage(main));
    }

    @Test
    public void linksOpenTheirScreensAndALostRouteOpensNotFound() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent tab = route(main, "jade://JD.Auction.Home");
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("/auction", tab.getStringExtra("tab"));

        Intent page = route(main, "jade://JD.index.html/user/bindPhone");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("EXTRA_DATA_URL").endsWith("#/user/bindPhone"));

        Intent lost = route(main, "jade://JD.Live.Nowhere");
        assertEquals(NotFoundActivity.class.getName(), lost.getComponent().getClassName());
        assertEquals("/live/Live/Nowhere", lost.getStringExtra("path"));
        assertNull(route(main, "tel:123"));
    }

    /** Routes the link as a tapped one is and returns the screen it starts (null for none). */
    static Intent route(Activity from, String link) throws Exception {
        RouteUtils.navigate(from, RouteParser.getInstance().parseRoute(link));
        return nextStarted();
    }

    /** The next screen started (ARouter's interceptors answer on a pool thread); null for none. */
    static Intent nextStarted() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private static String shownPage(FragmentActivity activity) {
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
