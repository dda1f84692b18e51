/*
 * Checks that a session set through UserManager is read back after restart() drops the in-memory
 * manager. It also checks that logout then clears both the session and the wallet's account state
 * across a second restart.
 */
package com.nortatec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.person.wallet2.WalletManager;

import org.junit.Test;

import java.lang.reflect.Field;

/** The user session: kept across a restart, cleared with the wallet data at logout. */
public class UserSessionTest extends AppTest {

    @Test
    public void signedInUserSurvivesARestartAndLogoutClearsItAndTheWallet() throws Exception {
        AppUserInfo user = new AppUserInfo();
        user.setName("Li");
        user.setPhone("13800000000");
        UserManager.getInstance().setUserInfo(user);
        // Marks the wallet account open, so the check after logout shows that the wallet state was
        // reset.
        WalletManager.getPreferences().setAccountOpen();

        restart();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("13800000000", UserManager.getInstance().getUserInfo().getPhone());

        UserManager.getInstance().logout();
        restart();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(WalletManager.getPreferences().isAccountStatusUnknown());
    }

    /** A new process: the session is read back from what was saved. */
    private static void restart() throws Exception {
        // Sets the private static instance field to null, so the next getInstance() no longer
        // finds the object that held the session in memory.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
