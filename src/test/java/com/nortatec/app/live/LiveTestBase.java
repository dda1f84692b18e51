package com.nortatec.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.live.activity.LiveStatusCheckingActivity;
import com.nortatec.app.live.bean.CustomMessageBody;
import com.nortatec.app.main.activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Shared steps of the live tests: a fresh store, the seed user signed in (app session and IM),
 * streams that prepare at once, and waiting for answers.
 */
public abstract class LiveTestBase extends AppTest {

    @Before
    public void prepare() throws Exception {
        ApiServer.start().reset();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppUserInfo user = new AppUserInfo();
        user.setUid("10001");
        user.setName("seed user");
        user.setEaseAcountUser("u10001");
        user.setUserToken("token10001");
        UserManager.getInstance().setUserInfo(user);
        NimStore.get().login(new LoginInfo("u10001", "token10001"));
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to ~5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached");
    }

    /** Waits for the next activity a screen starts. */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, through its whole start-up. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a room as a link does: the checking screen loads it and opens the screen for its status. */
    static <T extends Activity> T openRoom(String liveId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStatusCheckingActivity.class);
        intent.putExtra(LiveConstants.liveIdKey, liveId);
        Robolectric.buildActivity(LiveStatusCheckingActivity.class, intent).setup();
        return open(nextStarted());
    }

    /** Shows a page fragment built by its route inside the main screen, as its tab does. */
    static MainActivity host(Fragment fragment) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(com.nortatec.app.main.R.id.panel_main, fragment).commitNow();
        return activity;
    }

    static Fragment page(String path, String tagId) {
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).withString("tagId", tagId).navigation();
        assertNotNull(fragment);
        return fragment;
    }

    /** True when the room's chat list shows a line with this content or of this type. */
    static boolean chatShows(FragmentActivity activity, String content) {
        return chatShows((RecyclerView) activity.findViewById(R.id.list_live_chat), content);
    }

    static boolean chatShows(RecyclerView list, String content) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CustomMessageBody && (content.equals(((CustomMessageBody) item).content)
                    || content.equals(((CustomMessageBody) item).type))) {
                return true;
            }
        }
        return false;
    }

    /**
     * In the share sheet a screen shows (tag "ShareDialog"), taps QQ, installed here, and waits
     * for the share handed to it and its traffic report (scene: the shared link).
     */
    static void shareToQQ(FragmentManager fragments, String link) throws InterruptedException {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        waitFor(() -> fragments.findFragmentByTag("ShareDialog") != null && fragments.findFragmentByTag("ShareDialog").getView() != null);
        RecyclerView grid = fragments.findFragmentByTag("ShareDialog").getView().findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(2) != null);
        tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_icon));
        assertEquals("com.tencent.mobileqq", nextStarted().getPackage());
        waitFor(() -> ApiServer.start().data.get("common").getJSONArray("traffic").stream()
                .anyMatch(report -> ((JSONObject) report).getString("scene").startsWith(link)));
    }

    /**
     * Pulls a refresh layout as the user does: down for a refresh, past the end for the next page
     * (the layout's own listener is called, as its gesture would).
     */
    static void pull(View refreshLayout, boolean loadMore) throws Exception {
        Object kernel = ((android.view.ViewGroup) refreshLayout).getChildAt(0);
        java.lang.reflect.Field field = com.scwang.smart.refresh.layout.SmartRefreshLayout.class
                .getDeclaredField(loadMore ? "mLoadMoreListener" : "mRefreshListener");
        field.setAccessible(true);
        if (loadMore) {
            ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) field.get(kernel))
                    .onLoadMore((com.scwang.smart.refresh.layout.api.RefreshLayout) kernel);
        } else {
            ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) field.get(kernel))
                    .onRefresh((com.scwang.smart.refresh.layout.api.RefreshLayout) kernel);
        }
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        tap(view);
    }

    /** Taps a view as a user does, not sooner than the app takes a second click. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }
}
