package com.nortatec.app.person;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseWebFragment;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import standin.ApiServer;

/**
 * Base of the person tests: a signed-in user and fresh stand-in data per test, and helpers that
 * open a screen by its route as a link does, reach its page's bridge and wait for answers.
 */
public abstract class PersonTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        ApiServer.start().reset();
        AppUserInfo user = new AppUserInfo();
        user.setName("测试用户");
        user.setUserToken("token-1");
        UserManager.getInstance().setUserInfo(user);
    }

    /** The stand-in's person data. */
    protected static JSONObject store() {
        return ApiServer.start().data.get("person");
    }

    /**
     * Opens a route as a page's link to a person screen is opened (ARouterDelegate: the path with
     * its parameters in the URI and as extras) and starts the screen it leads to.
     */
    protected static Activity open(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        java.util.Map<String, Object> params = new java.util.LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        RouteUtils.createPostcard(uri.getPath(), params).navigation(RuntimeEnvironment.getApplication());
        return start(nextStarted());
    }

    /** The next activity intent the app started (waits for ARouter's pool thread). */
    protected static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The WebView of the screen's page fragment (also inside a child fragment). */
    protected static WebView webView(FragmentActivity activity) {
        return await(() -> find(activity.getSupportFragmentManager().getFragments()));
    }

    /** The WebView of a page fragment inside the given fragment. */
    protected static WebView webView(Fragment host) {
        return await(() -> find(host.getChildFragmentManager().getFragments()));
    }

    private static WebView find(java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseWebFragment && ((BaseWebFragment) fragment).getWebView() != null) {
                return ((BaseWebFragment) fragment).getWebView();
            }
            WebView child = find(fragment.getChildFragmentManager().getFragments());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The bridge the screen registered for its page, as the page's JS sees it. */
    @SuppressWarnings("unchecked")
    protected static <T> T bridge(WebView webView) {
        return (T) shadowOf(webView).getJavascriptInterface("AndroidNative");
    }

    /** Waits for the page to be called back with the given function; returns the javascript: call. */
    protected static String awaitJs(WebView webView, String function) {
        return await(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.startsWith("javascript:" + function + "(") ? js : null;
        });
    }

    /** Runs the main looper until the value is there (non-null, not false), up to about 5 s. */
    protected static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
        return null;
    }
}
