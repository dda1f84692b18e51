package com.nortatec.app.commonapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.service.TaskIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the common tests share: waiting for answers that arrive on other threads, taking the
 * screen the app started, running the background service the app starts, signing a user in.
 */
public final class Flows {

    private Flows() {
    }

    /**
     * Lets the main looper run, its clock going on with real time (layout frames, player and
     * pager timers), until done holds (about 5 s at most); returns whether it did.
     */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** The next activity the app started (ARouter may start it from a pool thread); null if none. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen as Android would for that intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs every TaskIntentService start the app makes, as Android would, until done holds
     * (the service's work calls the server and starts the next step from other threads).
     */
    public static boolean runServices(BooleanSupplier done) {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildIntentService(TaskIntentService.class, intent).create().handleIntent();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /** Signs in as the login screens do: the session keeps the user the server answered. */
    public static AppUserInfo signIn(String uid, String name) {
        AppUserInfo user = new AppUserInfo();
        user.setUid(uid);
        user.setName(name);
        user.setUserToken("token-" + uid);
        user.setAvatar("appdir/avatar/" + uid + ".jpg");
        user.setPhone("13800000001");
        user.setLevel(2);
        user.setLevelDisplay(1);
        user.setEaseAcountUser("u" + uid);
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
