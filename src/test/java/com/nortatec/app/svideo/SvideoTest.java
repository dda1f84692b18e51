package com.nortatec.app.svideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.Flows;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;


import standin.ApiServer;

/**
 * Base of the small-video tests: the stand-in store back at its seed before each test, and the
 * waiting and screen-following the app's asynchronous answers need.
 */
public abstract class SvideoTest extends AppTest {

    @Before
    public void resetStore() throws Exception {
        ApiServer.start().reset();
        // The own list, publish and my store are the signed-in user's (store s1).
        Flows.signIn("10001", "seed user");
    }

    /** Runs the main looper until the condition holds (at most ~5 s); returns whether it did. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app started (waiting for routing that answers on a pool thread). */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the click debounce of the app's click listeners pass, then clicks. */
    static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        view.performClick();
    }

    /** Starts the activity an intent names, through its whole start-up. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pulls up a refresh layout (the stand-in's SmartRefreshLayout 2 inside) to load more. */
    static void loadMore(android.view.View refreshLayout) {
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) ((android.view.ViewGroup) refreshLayout).getChildAt(0)).autoLoadMore();
    }

    /** Shows a fragment in a plain host activity. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
