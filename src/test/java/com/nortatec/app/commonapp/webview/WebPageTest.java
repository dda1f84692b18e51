package com.nortatec.app.commonapp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.Flows;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.widget.JDAppBarView;
import com.nortatec.app.main.activity.AreaCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Web pages opened by route or URL in WebViewActivity, and what the screen sends the page.
 */
public class WebPageTest extends AppTest {

    @Test
    public void routeLinkOpensTheLocalPageWithItsParams() {
        // The route's path and query go after the # of the local index.html; hide_navgation=1 asks
        // for no title bar.
        new ARouterDelegate(RuntimeEnvironment.getApplication()).route(
                RouteParser.getInstance().parseRoute("jade://JD.index.html/orders/show?id=7&hide_navgation=1"));
        Intent intent = Flows.nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity activity = Flows.open(WebViewActivity.class, intent);
        String url = shadowOf(activity.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/htmls/index.html#/orders/show?"));
        assertTrue(url, url.contains("id=7"));
        // extractRoute keeps only the path after the #, without the query.
        assertEquals("/orders/show", WebRoutes.extractRoute(url));
        // Query params reach the page as a JSON object through JD_GetRequestParams.
        assertEquals("7", JSON.parseObject(bridgeOf(activity).JD_GetRequestParams("")).getString("id"));
        assertNull("hide_navgation=1 hides the title bar", find(activity.getWindow().getDecorView(), JDAppBarView.class));
    }

    @Test
    public void urlPageShowsItsTitleAndHearsKeyboardAndResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", "https://pages.example/help?version=0");
        // Built with a controller so the test can pause and resume it later.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        WebView webView = activity.getWebView();
        // A remote URL has its version param set to the app's 1.0.0 and gets inApp=2 appended.
        assertEquals("https://pages.example/help?version=1.0.0&inApp=2", shadowOf(webView).getLastLoadedUrl());

        // The page title from the chrome client becomes the app bar title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Help centre");
        JDAppBarView appBar = find(activity.getWindow().getDecorView(), JDAppBarView.class);
        assertEquals("Help centre", appBar.getTitleView().getText().toString());

        // Keyboard shown at 300 px: the height sent is px2sp of 300 as a string, the same
        // conversion the test applies.
        activity.onStateChanged(true, 300);
        String height = String.valueOf(DimenUtils.px2sp(activity, 300));
        assertTrue(Flows.waitFor(() -> ("javascript:JDApp.JD_OpenKeyboard({\"height\":\"" + height + "\"})")
                .equals(shadowOf(webView).getLastEvaluatedJavascript())));
        activity.onStateChanged(false, 0);
        // A closed keyboard sends height 0 formatted as a float, 0.0.
        assertTrue(Flows.waitFor(() -> "javascript:JDApp.JD_CloseKeyboard({\"height\":\"0.0\"})"
                .equals(shadowOf(webView).getLastEvaluatedJavascript())));

        // Coming back from pause asks the page to reload through JDApp.JD_Reload.
        controller.pause().resume();
        assertTrue(Flows.waitFor(() -> "javascript:JDApp.JD_Reload()".equals(shadowOf(webView).getLastEvaluatedJavascript())));
    }

    @Test
    public void bindPhonePageGetsTheChosenRegionAndMissingUrlCloses() {
        WebViewActivity activity = Flows.open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/user/bindPhone")));
        bridgeOf(activity).JD_Route("jade://JD.Area.Choice");
        Intent choice = Flows.nextStarted();
        assertEquals(AreaCodeActivity.class.getName(), choice.getComponent().getClassName());
        // Delivers area code 852 as the chooser's result; the page receives it as
        // JD_SelectRegion(852).
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA_AREA_CODE", 852));
        assertTrue(Flows.waitFor(() -> "javascript:JD_SelectRegion(852)"
                .equals(shadowOf(activity.getWebView()).getLastEvaluatedJavascript())));

        // Without EXTRA_DATA_URL the activity finishes at once, and the page already open stays.
        WebViewActivity empty = Flows.open(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
        assertTrue(empty.isFinishing());
        assertFalse(activity.isFinishing());
    }

    static WebBridge bridgeOf(WebViewActivity activity) {
        // Asserts the bridge is registered under NATIVE_BRIDGE_NAME, so a test fails here rather
        // than on a null later.
        WebBridge bridge = (WebBridge) shadowOf(activity.getWebView()).getJavascriptInterface(WebBridge.NATIVE_BRIDGE_NAME);
        assertNotNull(bridge);
        return bridge;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view itself, then each child in order; returns the first match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
