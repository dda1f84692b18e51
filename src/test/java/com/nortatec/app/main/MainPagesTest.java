/*
 * Robolectric tests that drive the main module's screens: logging out from the settings web page
 * and signing in again, the area-code picker answering both the native login form and a web page,
 * the contact-us dial bridge, the ad popup on the main screen, and live-channel links. Each test
 * builds its activities with Robolectric and checks which activity was started by reading the
 * application's or activity's shadow instead of launching anything. Web pages are reached through
 * the JavaScript object registered under "AndroidNative", which webView finds by searching the
 * window's view tree. The private pick helper runs AreaCodeActivity for both picker tests.
 * Asynchronous steps are awaited with poll and until, imported from LoginTest.
 */
package com.nortatec.app.main;

import static com.nortatec.app.main.LoginTest.click;
import static com.nortatec.app.main.LoginTest.poll;
import static com.nortatec.app.main.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.main.activity.AreaCodeActivity;
import com.nortatec.app.main.activity.ContactUsActivity;
import com.nortatec.app.main.activity.MainActivity;
import com.nortatec.app.main.activity.UserLoginActivity;
import com.nortatec.app.main.fragment.LoginFragment;
import com.nortatec.app.main.web.ContactUsBridge;
import com.nortatec.app.person.activity.SetCenterActivity;
import com.nortatec.app.person.jsbridge.SettingsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/**
 * Logout and signing in again, the area-code picker, contact us and the global popup.
 */
public class MainPagesTest extends AppTest {

    @Test
    public void logoutFromSettingsOpensLoginAndSigningInAgainOpensMain() throws Exception {
        // ApiServer is started and reset before any screen is built, so the sign-in later in the
        // test talks to a freshly reset server.
        ApiServer.start().reset();
        AppUserInfo user = new AppUserInfo();
        user.setUid("10001");
        user.setUserToken("t");
        // A user with a uid and token is stored before the settings screen starts, so logout has a
        // signed-in user to clear.
        UserManager.getInstance().setUserInfo(user);
        Activity settings = Robolectric.buildActivity(SetCenterActivity.class).setup().get();
        // Calling JD_LoginOut on the page's native bridge does directly what the page's own logout
        // control would trigger.
        SettingsInterface bridge = (SettingsInterface) shadowOf(webView(settings)).getJavascriptInterface("AndroidNative");
        bridge.JD_LoginOut("");
        // Logout first asks for confirmation in an AlertDialog, which appears asynchronously; only
        // the positive button goes on to clear the user and open the login screen.
        AlertDialog dialog = poll(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getNextStartedActivity hands out each started intent once, so the later poll for
        // MainActivity sees only intents started after this login intent.
        Intent next = poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Signing in again on that login screen opens the main screen.
        LoginTest.signIn(Robolectric.buildActivity(UserLoginActivity.class, next).setup().get(), "13800000001");
        // Polled again because sign-in completes asynchronously; the next activity started after
        // the login screen must be MainActivity.
        next = poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void areaCodePickerReturnsCodeToLoginForm() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The login form is the LoginFragment registered under LoginFragment.TAG; its area-code
        // text view is what opens the picker.
        LoginFragment form = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        click(form.getView().findViewById(R.id.area_code_tv));
        // The shadow records the start-for-result instead of running it, so the test builds the
        // picker itself in pick and feeds its result back through receiveResult on the same
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(AreaCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        // "+86" is the code the form shows before the pick, so pick expects it on the highlighted
        // first row; the user then picks +852.
        Intent result = pick(request.intent, "+86");
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The form shows the returned code with a leading plus, although the result carries it as
        // the int 852.
        assertEquals("+852", ((TextView) form.getView().findViewById(R.id.area_code_tv)).getText().toString());
    }

    @Test
    public void areaCodePickerAnswersWebPage() {
        // The web page is opened on the /user/bindPhone route; the assertion below expects the
        // picker request from it to carry WebViewActivity.REQUEST_BIND_PHONE.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/user/bindPhone"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        RouteUtils.navigate(page, RouteParser.getInstance().parseRoute("jade://JD.Area.Choice"));
        ShadowActivity.IntentForResult request = poll(() -> shadowOf(page).getNextStartedActivityForResult());
        assertEquals(WebViewActivity.REQUEST_BIND_PHONE, request.requestCode);
        // Passing null makes pick skip the highlight check.
        Intent result = pick(request.intent, null);
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The picked code reaches the page as a JavaScript call with the bare number 852, without
        // the plus the native form shows.
        until(() -> "javascript:JD_SelectRegion(852)".equals(shadowOf(page.getWebView()).getLastEvaluatedJavascript()));
    }

    @Test
    public void contactUsHandsNumberToDialer() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ContactUsBridge bridge = (ContactUsBridge) shadowOf(webView(activity)).getJavascriptInterface("AndroidNative");
        // The number goes to the dialer rather than being called: ACTION_DIAL opens the dialer
        // with the number filled in.
        bridge.JD_ContactUs("400-820-8820");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dashes are stripped from the number before it becomes the tel: URI.
        assertEquals("tel:4008208820", dial.getDataString());
    }

    @Test
    public void globalPopupShowsAdAndOpensItsLink() {
        // A user with only a uid is stored before MainActivity is built.
        AppUserInfo user = new AppUserInfo();
        user.setUid("10001");
        UserManager.getInstance().setUserInfo(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup is a DialogFragment added under the tag "AdDialogFragment" some time after
        // setup, so it is polled for; its view exists only once the dialog is created, hence the
        // second wait.
        DialogFragment popup = poll(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
        until(() -> popup.getView() != null);
        // Intents started while the main screen came up are cleared, so the next one read is the
        // one the ad tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(popup.getView().findViewById(R.id.image_view));
        Intent next = poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only an explicit component is required, not a particular screen.
        assertNotNull(next.getComponent());
        // Tapping the ad also dismisses the popup, which removes the fragment from its tag.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment") == null);
    }

    @Test
    public void liveLinkSelectsItsChannelOnStartAndWhileRunning() throws Exception {
        ApiServer.start().reset();
        // link routes the URL and returns the intent it started, so MainActivity is built from
        // that exact intent. In this test tagId 2 selects page index 1 and tagId 3 selects index
        // 2.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("jade://JD.Live.Page?tagId=2")).setup();
        // The live tab is the fragment tagged "/live"; the fragment and its view are created after
        // setup, so the ViewPager is polled for.
        ViewPager channels = poll(() -> main.get().getSupportFragmentManager().findFragmentByTag("/live").getView().findViewById(R.id.view_pager));
        // Channels load asynchronously, so the wait covers both the three pages and the selected
        // index.
        until(() -> channels.getAdapter().getCount() == 3 && channels.getCurrentItem() == 1);
        // Android pauses an activity before it gets a new intent and resumes it after.
        main.pause().newIntent(link("jade://JD.Live.Page?tagId=3")).resume();
        // The second link arrives through the running activity's new intent, and the selection
        // moves from index 1 to 2 without rebuilding the activity.
        until(() -> channels.getCurrentItem() == 2);
    }

    /** The intent a tapped link starts. */
    private static Intent link(String link) {
        // Routing from the application context starts the target activity; the shadow records that
        // intent instead of launching it, and poll returns it once routing has started it.
        RouteUtils.navigate(RuntimeEnvironment.getApplication(), RouteParser.getInstance().parseRoute(link));
        return poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the picker as started by intent, checks the list and the highlight, taps the +852 row. */
    private static Intent pick(Intent intent, String highlighted) {
        // The picker is built from the caller's own request intent, so it receives the extras the
        // caller sent.
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // The list fills asynchronously; seven codes are expected, with +852 on row 1.
        until(() -> list.getAdapter().getCount() == 7);
        int row = 1;
        // getView builds the row straight from the adapter, so its text can be read without a
        // layout pass.
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("+852", ((TextView) item.findViewById(R.id.tv_area_code)).getText().toString());
        if (highlighted != null) {
            // The caller's current code is highlighted.
            View current = list.getAdapter().getView(0, null, list);
            assertEquals(highlighted, ((TextView) current.findViewById(R.id.tv_area_code)).getText().toString());
            // The highlight is checked as a ColorDrawable background on the row's area_item view,
            // in the colour of the area_selected_lolor resource.
            assertEquals(picker.getResources().getColor(R.color.area_selected_lolor),
                    ((ColorDrawable) current.findViewById(R.id.area_item).getBackground()).getColor());
        }
        // The row index is passed as both position and id.
        list.performItemClick(item, row, row);
        // Picking a row finishes the picker with RESULT_OK and the code as an int extra: 852 for
        // the +852 row.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(852, result.getIntExtra(AreaCodeActivity.EXTRA_DATA_AREA_CODE, 0));
        return result;
    }

    static WebView webView(Activity activity) {
        // Polled because a page's WebView may not be in the window right after setup; the search
        // starts at the decor view to cover the whole window.
        return poll(() -> find(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the subtree
     * has none, which makes the caller's poll try again.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
