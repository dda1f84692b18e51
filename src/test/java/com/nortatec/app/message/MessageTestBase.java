package com.nortatec.app.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.nim.NimHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Signs a fresh user in as the app's sign-in does (session stored, NIM logged in with the IM
 * account), on the seeded stand-in server; signs out after each test.
 */
public abstract class MessageTestBase extends AppTest {

    /** Seeded agents (the "message" part of stubs/standin/data.json). */
    protected static final String AGENT = "cs_mall_01";
    protected static final String OFFLINE_AGENT = "cs_mall_02";

    private static int users;

    /** The signed-in user's IM account, new for each test so its sessions start empty. */
    protected String user;

    @Before
    public void signIn() throws Exception {
        ApiServer.start().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        user = "u_msg_" + (++users) + "_" + (System.nanoTime() % 10000);
        AppUserInfo info = new AppUserInfo();
        info.setUid(user);
        info.setEaseAcountUser(user);
        info.setUserToken("token-" + user);
        UserManager.getInstance().setUserInfo(info);
        NimHelper.login(user, info.getUserToken());
        idle();
    }

    @After
    public void signOut() {
        NimHelper.logout();
        UserManager.getInstance().setUserInfo(null);
        idle();
    }

    /** Puts a text from an agent to the user into the IM store, as the server side does. */
    protected IMMessage receiveText(String from, String text) {
        IMMessage message = MessageBuilder.createTextMessage(user, SessionTypeEnum.P2P, text);
        NimStore.get().receive(from, message);
        idle();
        return message;
    }

    /**
     * The next screen the app started from this activity (ARouter starts it after its
     * interceptors, off the caller's turn).
     */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls the main looper (its clock moving with the wait) for up to 15 s until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue("condition not met in time", met);
    }
}
