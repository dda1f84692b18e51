/*
 * Opens an orders page in WebViewActivity before each test, with EXTRA_DATA carrying orderId 7,
 * and calls its WebBridge methods directly as the page would. Results are read from return values
 * and from app state: the signed-in user, preferences, clipboard, toasts, log and window flags.
 * They are also read from started intents and from the last javascript: URL the shadow WebView
 * evaluated. The modal test reaches a second bridge inside a dialog's own WebView and checks that
 * closing it calls back into the first page. Two helpers run a call off the main thread and call a
 * bridge method by reflection.
 */
package com.nortatec.app.commonapp.webview;

import static com.nortatec.app.commonapp.webview.WebPageTest.bridgeOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.preference.AppPreferences;
import com.nortatec.app.main.activity.MainActivity;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.umeng.ShareDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The AndroidNative bridge functions, called as the page calls them, on a page in WebViewActivity;
 * the app's answers are what they return and the javascript: calls it makes back.
 */
public class WebBridgeTest extends AppTest {

    /**
     * Set anew by openPage before each test; webView is the page's own WebView, where the app's
     * javascript: answers are read.
     */
    private WebViewActivity activity;
    private WebView webView;
    private WebBridge bridge;

    @Before
    public void openPage() {
        // EXTRA_DATA is what JD_GetRequestParams returns unchanged and what onResponse receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/orders/show"))
                .putExtra("EXTRA_DATA", "{\"orderId\":\"7\"}");
        activity = Flows.open(WebViewActivity.class, intent);
        webView = activity.getWebView();
        bridge = bridgeOf(activity);
    }

    @Test
    public void userInfoIsReadAndSaved() {
        Flows.signIn("10001", "seed user");
        // With no hot update applied, hotUpdate comes back as an empty string rather than absent;
        // systemOS is fixed as Android.
        JSONObject info = JSON.parseObject(bridge.JD_GetUserInfo(""));
        assertEquals("seed user", info.getString("name"));
        assertEquals("token-10001", info.getString("token"));
        assertEquals("10001", info.getString("uid"));
        assertEquals("https://res.example/appdir/avatar/10001.jpg", info.getString("avatar"));
        assertEquals("Android", info.getString("systemOS"));
        assertEquals("", info.getString("hotUpdate"));

        // levelDisplay arrives as the string false and is stored as 0; liveWindow true turns live
        // on, and the user is also persisted to AppPreferences.
        bridge.JD_SaveUserInfo("{\"name\":\"Renamed\",\"levelDisplay\":\"false\",\"liveWindow\":true}");
        AppUserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals("Renamed", user.getName());
        assertEquals(0, user.getLevelDisplay());
        assertTrue(LivePreferenceManager.getInstance().isLiveEnabled());
        assertTrue(AppPreferences.getPreferences().getUserInfo().contains("Renamed"));
        // A partial update: only levelDisplay changes and the name from the previous save
        // survives, so fields are merged into the user, not replaced.
        bridge.JD_SaveUserInfo("{\"levelDisplay\":1}");
        assertEquals(1, UserManager.getInstance().getUserInfo().getLevelDisplay());
        assertEquals("Renamed", UserManager.getInstance().getUserInfo().getName());
    }

    @Test
    public void requestParamsAndResponsesGoThroughTheNamedCallback() {
        assertEquals("{\"orderId\":\"7\"}", bridge.JD_GetRequestParams(""));
        // block names the JavaScript function the app calls back; with no listener set, the reply
        // is the request params.
        bridge.JD_GetResponse("{\"block\":\"onResponse\"}");
        assertTrue(Flows.waitFor(() -> "javascript:onResponse({\"orderId\":\"7\"})"
                .equals(shadowOf(webView).getLastEvaluatedJavascript())));

        // With a listener set, the reply is whatever it passes to sendResponse, wrapped in the
        // named callback.
        bridge.setListener(() -> bridge.sendResponse("{\"paid\":1}"));
        bridge.JD_GetResponse("{\"block\":\"onPaid\"}");
        assertTrue(Flows.waitFor(() -> "javascript:onPaid({\"paid\":1})".equals(shadowOf(webView).getLastEvaluatedJavascript())));
    }

    @Test
    public void routesOpenTheLinkedScreens() {
        bridge.JD_Route("jade://JD.Live.Page");
        Intent main = Flows.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(RouterPaths.LIVE, main.getStringExtra("tab"));

        // The URL is handed on unchanged as EXTRA_DATA_URL.
        bridge.JD_NoVerifyLoginRoute("https://pages.example/rules");
        assertEquals("https://pages.example/rules", Flows.nextStarted().getStringExtra("EXTRA_DATA_URL"));

        // Customer service gets the raw JSON as EXTRA_DATA and html as the scene it came from.
        bridge.JD_ConnectSever("{\"goodsId\":\"9\"}");
        Intent chat = Flows.nextStarted();
        assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("{\"goodsId\":\"9\"}", chat.getStringExtra("EXTRA_DATA"));
        assertEquals("html", chat.getStringExtra("EXTRA_SCENE"));

        // true goes back by starting MainActivity; false only finishes this page.
        bridge.JD_PopToRootController("true");
        assertEquals(MainActivity.class.getName(), Flows.nextStarted().getComponent().getClassName());
        bridge.JD_PopToRootController("false");
        assertTrue(Flows.waitFor(activity::isFinishing));
    }

    @Test
    public void shareCopyAndLog() {
        // miniProgramObj is nested JSON; the share dialog is found by its tag and must be a
        // ShareDialogFragment.
        bridge.JD_Share("{\"imgUrl\":\"https://res.example/a.png\",\"title\":\"Lot 7\",\"descript\":\"d\","
                + "\"shareUrl\":\"https://pages.example/lot/7\",\"miniProgramObj\":{\"userName\":\"gh_1\",\"path\":\"/p/7\"}}");
        assertTrue(Flows.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment")
                instanceof ShareDialogFragment));

        bridge.JD_Copy("ORDER-7");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ORDER-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast text is compared exactly, so changing the app's string breaks this assertion.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        bridge.JD_Log("page says hi");
        // JD_Log writes to Android's log, which ShadowLog records.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("page says hi")));
    }

    @Test
    public void modalPageClosesAndTellsTheOpener() {
        // The route is loaded into the local index.html inside a WebViewFragment in the
        // WebMenuFragment dialog; the activity's own WebView must stay the same.
        bridge.JD_DisplayModal("/orders/services");
        assertTrue(Flows.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("WebMenuFragment") != null));
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WebMenuFragment");
        Fragment page = modal.getChildFragmentManager().findFragmentByTag(WebViewFragment.class.getSimpleName());
        WebView modalView = ((WebViewFragment) page).getWebView();
        assertEquals("file:///android_asset/htmls/index.html#/orders/services", shadowOf(modalView).getLastLoadedUrl());
        assertEquals(webView, activity.getWebView());

        // The modal page has its own bridge under the same interface name.
        WebBridge modalBridge = (WebBridge) shadowOf(modalView).getJavascriptInterface(WebBridge.NATIVE_BRIDGE_NAME);
        // Dismissing with a payload closes the dialog and passes the same payload to the opener's
        // page as JD_DismissModal.
        invokeDismiss(modalBridge, "{\"action\":\"saved\"}");
        assertTrue(Flows.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("WebMenuFragment") == null));
        assertTrue(Flows.waitFor(() -> "javascript:JD_DismissModal({\"action\":\"saved\"})"
                .equals(shadowOf(webView).getLastEvaluatedJavascript())));
    }

    @Test
    public void statusBarTextAndBarHeights() throws Exception {
        // The page calls the bridge on the WebView's own thread.
        onBridgeThread(() -> bridge.JD_StatusTextModel("black"));
        // A set light-status-bar flag means dark text, asked for as black; white clears it.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        onBridgeThread(() -> bridge.JD_StatusTextModel("white"));
        flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Heights are pixels converted by px2sp and cut to int, so the bridge must use the same
        // conversion; a zero status bar would make the check meaningless.
        int statusBar = (int) DimenUtils.px2sp(activity, ImmersionBar.getStatusBarHeight(activity));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, bridge.JD_GetStatusBarHeight(""));
        assertEquals((int) DimenUtils.px2sp(activity, ImmersionBar.getActionBarHeight(activity)),
                bridge.JD_GetTitleBarHeight(""));
    }

    /** Runs a bridge call on another thread, as the WebView does, then lets the main thread run. */
    private static void onBridgeThread(Runnable call) throws Exception {
        // get() waits for the call and rethrows its failure; idling the main looper then runs what
        // the call posted to the UI thread, so the flags are set before they are read.
        java.util.concurrent.CompletableFuture.runAsync(call).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Calls the modal bridge's own function by name, as the WebView does for the page. */
    private static void invokeDismiss(WebBridge modalBridge, String text) {
        try {
            // getMethod finds only public methods, so JD_DismissModal must stay public for this
            // lookup.
            java.lang.reflect.Method method = modalBridge.getClass().getMethod("JD_DismissModal", String.class);
            method.setAccessible(true);
            method.invoke(modalBridge, text);
        } catch (ReflectiveOperationException e) {
            // A missing or failing method fails the test.
            throw new AssertionError(e);
        }
    }
}
