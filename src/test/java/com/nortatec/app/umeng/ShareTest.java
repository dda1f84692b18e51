/*
 * Opens the share sheet the way a web page does: a WebViewActivity for a goods-detail URL, a
 * JD_Share call with the SHARE JSON on the page's AndroidNative JavaScript interface, then a wait
 * until the ShareDialogFragment has a view. A Listener registered on the event bus in setUp
 * collects the data of EVENT_LIVE_SHARE events and is unregistered after each test. Work that ends
 * off the main thread, such as the started intent, the event and the traffic record, is read
 * through poll, which idles the main looper until its supplier gives a non-null value.
 */
package com.nortatec.app.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.ApiServer;

/**
 * The share sheet as a web page opens it (JD_Share): platforms, the not-installed toast, and a
 * share handed to the platform's app with the EVENT_LIVE_SHARE event and the traffic report.
 */
public class ShareTest extends AppTest {

    /**
     * The mini-program's userName and path appear in the WeChat text as "gh_1:/pages/a"; the share
     * URL's host is what the traffic record's scene is checked against.
     */
    private static final String SHARE = "{\"imgUrl\":\"http://img/x.png\",\"title\":\"T\",\"descript\":\"D\","
            + "\"shareUrl\":\"http://share.example/p?id=1\",\"miniProgramObj\":{\"userName\":\"gh_1\",\"path\":\"/pages/a\"}}";

    /** Collects the EVENT_LIVE_SHARE events. */
    public static class Listener {
        final List<Object> shares = new ArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            // Every other event key is ignored, so shares holds only the data of share events.
            if ("EVENT_LIVE_SHARE".equals(event.getKey())) {
                shares.add(event.getData());
            }
        }
    }

    private final Listener listener = new Listener();
    private FragmentActivity page;

    @Before
    public void setUp() throws Exception {
        ApiServer.start().reset();
        // The uid set here, "10001", is expected as uid=10001 inside the shared text.
        AppUserInfo user = new AppUserInfo();
        user.setUid("10001");
        UserManager.getInstance().setUserInfo(user);
        // Registered before the page opens so no share event is missed; tearDown unregisters it so
        // listeners of earlier tests don't stay on the bus.
        EventBusHelper.register(listener);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/goods/detail"));
        page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(listener);
    }

    @Test
    public void wechatShareGoesToWechatWithMiniProgram() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Marking the WeChat package installed lets the sheet hand the share to it; QQ is left
        // uninstalled, which the second test relies on.
        shadowOf(page.getPackageManager()).installPackage(wechat);
        RecyclerView grid = openSheet();
        // Five platforms, with WeChat at position 0 and QQ at position 2.
        assertEquals(5, grid.getAdapter().getItemCount());
        tap(grid, 0);
        Intent sent = poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("gh_1:/pages/a") && text.contains("uid=10001"));
        // The event's data is a Pair whose second value is 0 for this WeChat share.
        assertEquals(0, (int) ((Pair<?, Integer>) poll(() -> listener.shares.isEmpty() ? null : listener.shares.get(0))).second);
        // The lambda returns null until the common traffic array exists and has an entry, so poll
        // keeps waiting for the report.
        JSONArray traffic = poll(() -> {
            JSONArray t = ApiServer.start().data.get("common").getJSONArray("traffic");
            return t != null && !t.isEmpty() ? t : null;
        });
        assertTrue(traffic.getJSONObject(0).getString("scene").contains("share.example"));
    }

    @Test
    public void qqNotInstalledShowsToast() {
        RecyclerView grid = openSheet();
        // With no QQ package installed, the tap gives the toast and no share event.
        tap(grid, 2);
        assertEquals("您还没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(listener.shares.isEmpty());
    }

    private RecyclerView openSheet() {
        // The object the page registered under the name AndroidNative; calling JD_Share on it
        // stands for the page script's call.
        WebBridge bridge = (WebBridge) shadowOf(((WebViewActivity) page).getWebView()).getJavascriptInterface("AndroidNative");
        bridge.JD_Share(SHARE);
        // The fragment may already be found by its tag before it has created its view, so poll
        // waits for both.
        ShareDialogFragment sheet = poll(() -> {
            ShareDialogFragment f = (ShareDialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
            return f != null && f.getView() != null ? f : null;
        });
        RecyclerView grid = sheet.getView().findViewById(R.id.recycler_view);
        // An exact width and a height of at most 1000 give the grid a real size, so layout creates
        // the view holders tap looks up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        return grid;
    }

    private static void tap(RecyclerView grid, int position) {
        // The click goes to the cell's iv_icon view through LoginTest's click helper; idling the
        // looper afterwards runs what the click posted.
        com.nortatec.app.main.LoginTest.click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_icon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first non-null value, trying up to 100 times 50 ms apart (about 5 s) with the
     * looper idled each time; a timeout throws AssertionError, so a test fails instead of going on
     * with null.
     */
    static <T> T poll(Supplier<T> value) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
