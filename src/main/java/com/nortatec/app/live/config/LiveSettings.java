/*
 * Stores the live module's float-window flags as booleans in a preference file named by
 * MODULE_NAME, taking its context from the application singleton. A single instance is created
 * lazily through a holder class. Both flags read false until set.
 */
package com.nortatec.app.live.config;

import android.content.Context;

import com.nortatec.app.common.preferences.PreferenceStore;
import com.nortatec.app.commonapp.base.BaseApplication;

public class LiveSettings extends PreferenceStore implements LiveConstants {
    private LiveSettings() {
        super();
    }

    public static LiveSettings getPreferences() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected Context getContext() {
        return BaseApplication.getInstance();
    }

    @Override
    protected String getPreferenceName() {
        return MODULE_NAME;
    }

    public void setFloatWindowEnabled(boolean enabled){
        putBoolean(FLOAT_WINDOW_KEY,enabled);
    }

    public boolean isFloatWindowEnabled(){
        return getBoolean(FLOAT_WINDOW_KEY,false);
    }

    public void setFloatWindowPrompted(boolean prompted){
        putBoolean(FLOAT_WINDOW_PROMPTED_KEY,prompted);
    }

    public boolean isFloatWindowPrompted(){
        return getBoolean(FLOAT_WINDOW_PROMPTED_KEY,false);
    }

    /**
     * The JVM initializes this holder once, on the first getPreferences call, which gives a lazy
     * singleton that is thread-safe without locks.
     */
    private static class InstanceHolder {
        private static final LiveSettings INSTANCE = new LiveSettings();
    }
}
