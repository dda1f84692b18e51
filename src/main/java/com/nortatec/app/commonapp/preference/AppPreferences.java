/*
 * Typed accessors over a PreferenceStore named by PREF_NAME, using the application instance as its
 * Context. User info is stored as a string, attach time as a long that defaults to 0, and the
 * notification-suggested flag as a boolean that defaults to false.
 */
package com.nortatec.app.commonapp.preference;

import android.content.Context;

import com.nortatec.app.common.preferences.PreferenceStore;
import com.nortatec.app.commonapp.base.BaseApplication;

public class AppPreferences extends PreferenceStore implements PreferenceKeys {

    private AppPreferences() {
    }

    public static AppPreferences getPreferences() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected Context getContext() {
        return BaseApplication.getInstance();
    }

    public void setUserInfo(String userInfo) {
        putString(KEY_USER_INFO, userInfo);
    }

    public String getUserInfo() {
        // Returns "" when no user info has been saved.
        return getString2(PreferenceKeys.KEY_USER_INFO, "");
    }

    public void setAttachTime(long time) {
        putLong(KEY_ATTACH_TIME, time);
    }

    public long getAttachTime() {
        return getLong2(KEY_ATTACH_TIME, 0L);
    }

    public boolean isNotificationSuggested() {
        return getBoolean2(KEY_NOTIFICATION_SUGGESTED, false);
    }

    public void setNotificationSuggested(boolean suggested) {
        putBoolean(KEY_NOTIFICATION_SUGGESTED, suggested);
    }

    /**
     * The holder class is initialized on the first getPreferences call, so the instance is created
     * lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppPreferences INSTANCE = new AppPreferences();
    }

    @Override
    protected String getPreferenceName() {
        return PREF_NAME;
    }
}
