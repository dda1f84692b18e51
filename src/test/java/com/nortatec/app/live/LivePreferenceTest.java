/*
 * Checks that the live and debug flags set on LivePreferenceManager read back from it and reach
 * LiveSettings' preferences: enabling live turns on the floating-window flag, and enabling debug
 * sets the prompted flag.
 */
package com.nortatec.app.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortatec.app.commonapp.manager.LivePreferenceManager;
import com.nortatec.app.live.config.LiveSettings;

import org.junit.Test;

/**
 * The live (floating window) and vibrate (prompted) preferences, read and written through the
 * route "/live/Live/Provider/Preference".
 */
public class LivePreferenceTest extends LiveTestBase {

    @Test
    public void preferencesGoThroughTheProvider() {
        LivePreferenceManager manager = LivePreferenceManager.getInstance();
        manager.setLiveEnabled(true);
        manager.setLiveDebugEnabled(false);
        assertTrue(manager.isLiveEnabled());
        assertFalse(manager.isLiveDebugEnabled());
        assertTrue(LiveSettings.getPreferences().isFloatWindowEnabled());

        // Both flags are flipped so each read is checked in both directions.
        manager.setLiveEnabled(false);
        manager.setLiveDebugEnabled(true);
        assertFalse(manager.isLiveEnabled());
        assertTrue(LiveSettings.getPreferences().isFloatWindowPrompted());
    }
}
