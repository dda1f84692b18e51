/*
 * Opens the settings and collections screens by route and drives each through its bridge or title
 * button, answering dialogs with click. Each test then checks a page callback, a toast, files on
 * disk, the stored session and wallet state, or the next started activity.
 */
package com.nortatec.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.person.activity.CollectListActivity;
import com.nortatec.app.person.jsbridge.SettingsInterface;
import com.nortatec.app.person.wallet2.WalletManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Settings (floating window, clear cache, logout) and the collections' edit mode.
 */
public class SettingsTest extends PersonTest {

    @Test
    public void floatingWindowSwitchReportsOverlayPermission() {
        FragmentActivity settings = (FragmentActivity) open("/person/Set/Center");
        WebView webView = webView(settings);
        SettingsInterface bridge = bridge(webView);

        // Without overlay permission the bridge asks through a dialog; declining it reports false
        // to the page.
        ShadowSettings.setCanDrawOverlays(false);
        bridge.JD_OpenLiveWindow("{\"block\":\"onLive\"}");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:onLive(false)", awaitJs(webView, "onLive"));

        // With permission held no dialog appears and true is sent straight away.
        ShadowSettings.setCanDrawOverlays(true);
        bridge.JD_OpenLiveWindow("{\"block\":\"onLiveOn\"}");
        assertEquals("javascript:onLiveOn(true)", awaitJs(webView, "onLiveOn"));
    }

    @Test
    public void clearCacheEmptiesCacheRoot() throws Exception {
        FragmentActivity settings = (FragmentActivity) open("/person/Set/Center");
        // A file under the external cache dir that clearing must remove.
        File cached = new File(settings.getExternalCacheDir(), "images/a.jpg");
        cached.getParentFile().mkdirs();
        new java.io.FileOutputStream(cached).close();
        SettingsInterface bridge = bridge(webView(settings));
        bridge.JD_ClearCache("{}");
        click(DialogInterface.BUTTON_POSITIVE);
        String cleared = settings.getString(R.string.clear_cache_success);
        // A false result counts as not yet in await, so this waits until the success toast
        // appears.
        await(() -> cleared.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!cached.exists());
    }

    @Test
    public void logoutClearsSessionAndWalletThenOpensLogin() {
        // Marks the wallet account open first so that the reset on logout can be observed.
        WalletManager.getPreferences().setAccountOpen();
        FragmentActivity settings = (FragmentActivity) open("/person/Set/Center");
        SettingsInterface bridge = bridge(webView(settings));
        bridge.JD_LoginOut("{}");
        click(DialogInterface.BUTTON_POSITIVE);
        Intent login = nextStarted();
        assertEquals("com.nortatec.app.main.activity.UserLoginActivity", login.getComponent().getClassName());
        // The login screen starts with CLEAR_TASK, so no earlier screen stays behind it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserManager.getInstance().getUserInfo());
        assertTrue(WalletManager.getPreferences().isAccountStatusUnknown());
    }

    @Test
    public void collectionsEditButtonTogglesPageEditMode() {
        FragmentActivity collections = (FragmentActivity) open("/person/Collect/List");
        assertTrue(collections instanceof CollectListActivity);
        WebView webView = webView(collections);
        TextView button = collections.findViewById(R.id.tv_info);
        assertEquals(collections.getString(R.string.edit), button.getText().toString());
        // Each click calls the page's edit or save function and swaps the button text between edit
        // and complete.
        button.performClick();
        assertEquals("javascript:JDApp.JD_AppNavEdit()", awaitJs(webView, "JDApp.JD_AppNavEdit"));
        assertEquals(collections.getString(R.string.complete), button.getText().toString());
        button.performClick();
        assertEquals("javascript:JDApp.JD_AppNavSave()", awaitJs(webView, "JDApp.JD_AppNavSave"));
        assertNotEquals(View.GONE, button.getVisibility());
    }

    /** Presses a button of the dialog the screen is showing. */
    static void click(int which) {
        // Waits for the latest dialog, of either AlertDialog type, presses the button and then
        // idles the looper so its click handler runs.
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
