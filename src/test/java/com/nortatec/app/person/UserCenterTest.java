/*
 * Opens the main screen on its person tab and checks the user centre fragment there. It checks the
 * name shown, the statistics its web page gets through the bridge, that a pull-to-refresh brings a
 * changed count to the page, and that the settings icon opens the settings screen. The test reads
 * and edits the same store the requests are answered from, so changing it between steps changes
 * what the next request returns.
 */
package com.nortatec.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.person.activity.SetCenterActivity;
import com.nortatec.app.person.jsbridge.UserDataStatisticsInterface;
import com.nortatec.app.person.wallet.UserCenterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/**
 * The user centre, the main screen's person tab.
 */
public class UserCenterTest extends PersonTest {

    @Test
    public void userCentreShowsNameStatisticsRefreshAndSettings() {
        RouteUtils.createPostcard(RouterPaths.MAIN_MAIN, new HashMap<>()).withString("tab", RouterPaths.PERSON)
                .navigation(RuntimeEnvironment.getApplication());
        FragmentActivity main = (FragmentActivity) start(nextStarted());
        // The fragment is looked up by the tab's route tag, and the wait lasts until the fragment
        // transaction has run and the lookup finds it.
        Fragment centre = await(() -> main.getSupportFragmentManager().findFragmentByTag(RouterPaths.PERSON));
        assertTrue(centre instanceof UserCenterFragment);
        assertEquals("测试用户", ((TextView) centre.getView().findViewById(R.id.tv_name)).getText().toString());

        WebView webView = webView(centre);
        UserDataStatisticsInterface bridge = bridge(webView);
        bridge.JD_GetUserDataStatistics("{\"block\":\"onStats\"}");
        assertEquals(3, WalletTest.answer(awaitJs(webView, "onStats")).getIntValue("collections"));

        // Raising the stored count from 3 to 4 lets the check below tell a fresh answer from the
        // first one.
        store().getJSONObject("behaviourStatistics").put("collections", 4);
        ViewGroup refresh = centre.getView().findViewById(R.id.refresh_layout);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) refresh.getChildAt(0)).autoRefresh();
        // No bridge call follows the refresh, so the count of 4 can only reach onStats through the
        // refresh itself; each try advances the main looper by 100 ms.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return WalletTest.answer(awaitJs(webView, "onStats")).getIntValue("collections") == 4;
        });

        centre.getView().findViewById(R.id.iv_setting).performClick();
        assertEquals(SetCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
