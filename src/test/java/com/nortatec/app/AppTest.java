package com.nortatec.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.thread.DefaultPoolExecutor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import standin.ApiServer;

/**
 * Base of the app's tests: runs under Robolectric with the stand-in servers started (once per
 * sandbox) and the app's hosts pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Before any test's Application starts: the app reads its hosts once. */
    @BeforeClass
    public static void startServers() {
        // On a device Retrofit hands answers to the main thread; it decides so, once, by the VM
        // name, which is not Dalvik here: it decides under that name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        ApiServer.start();
    }

    @Before
    public void startAsANewProcess() {
        // The app's crash handler ends the process after a crash, as on a device; here a crash
        // on a background thread is only printed, so the other tests still run.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The click debounce keeps its last click for the process, while each test's clock
        // starts again: a new test starts as a new process would.
        try {
            Field lastClick = OnViewClickListener.ClickTime.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, -OnViewClickListener.MIN_CLICK_INTERVAL);
            // Screens of earlier tests are never destroyed here and would stay on the
            // process-wide EventBus, acting on this test's events: a new test gets a new bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An answer, image or route still on its way when a test ends would be handed to the main
     * thread while the next test starts, before its application exists: each test takes its own.
     */
    @After
    public void takeTheAnswersOnTheirWay() throws Exception {
        awaitAnswers();
    }

    /**
     * Runs the main looper until the app's HTTP calls, image loads, routing and background tasks
     * have ended (at most ~5 s).
     */
    public static void awaitAnswers() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static boolean busy() throws ReflectiveOperationException {
        OkHttpClient client = (OkHttpClient) field(HttpRetrofitManager.class, "okHttpClient").get(HttpRetrofitManager.getInstance());
        if (client != null && client.dispatcher().runningCallsCount() > 0
                || busy(DefaultPoolExecutor.getInstance())
                || busy((ThreadPoolExecutor) ThreadPoolManager.getInstance().getExecutor())) {
            return true;
        }
        Object glide = field(Glide.class, "glide").get(null);
        if (glide != null) {
            Object jobs = field(Engine.class, "engineJobFactory").get(field(Glide.class, "engine").get(glide));
            for (String name : new String[]{"diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor"}) {
                Object executor = field(jobs.getClass(), name).get(jobs);
                if (busy((ThreadPoolExecutor) field(GlideExecutor.class, "delegate").get(executor))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean busy(ThreadPoolExecutor executor) {
        return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
