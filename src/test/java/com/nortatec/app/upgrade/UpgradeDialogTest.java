/*
 * Checks that the app's start-up has given Bugly its upgrade dialog layout and lifecycle listener,
 * and that the listener's onCreate fills the title and feature views, found by tag, from an
 * UpgradeInfo. The UpgradeInfo comes from allocateInstance, which makes the object without running
 * any constructor, so every field not set in the test keeps its default value.
 */
package com.nortatec.app.upgrade;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortatec.app.AppTest;
import com.nortatec.app.commonapp.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The upgrade dialog Bugly shows: registered at start, filled from the upgrade info.
 */
public class UpgradeDialogTest extends AppTest {

    @Test
    public void dialogIsFilledFromUpgradeInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fails if the layout was not registered at start, before the inflate below could use a
        // wrong id.
        assertEquals(R.layout.layout_upgrade_dialog, Beta.upgradeDialogLayoutId);
        View dialog = LayoutInflater.from(context).inflate(Beta.upgradeDialogLayoutId, null);
        UpgradeInfo info = newUpgradeInfo();
        info.title = "2.1.0";
        info.newFeature = "Faster live rooms";
        Beta.upgradeDialogLifecycleListener.onCreate(context, dialog, info);
        assertEquals("2.1.0", ((TextView) dialog.findViewWithTag("beta_title")).getText().toString());
        assertEquals("Faster live rooms", ((TextView) dialog.findViewWithTag("beta_upgrade_feature")).getText().toString());
    }

    /** Bugly builds UpgradeInfo only from its own server record; made here without it. */
    private static UpgradeInfo newUpgradeInfo() throws Exception {
        // Unsafe is reached by reflection on its theUnsafe field and allocateInstance by name, so
        // the test needs no compile-time reference to sun.misc.Unsafe.
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return (UpgradeInfo) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, UpgradeInfo.class);
    }
}
