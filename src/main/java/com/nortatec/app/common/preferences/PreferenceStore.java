/*
 * Reads and writes single values in a private SharedPreferences file whose context and name each
 * subclass supplies, fetching the preferences again from those two methods on every call. Writes
 * go through apply, so they update memory at once and reach disk in the background.
 */
package com.nortatec.app.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储基类, 子类给出 Context 和文件名
 */
public abstract class PreferenceStore {

    protected abstract Context getContext();

    protected abstract String getPreferenceName();

    private SharedPreferences getSharedPreferences() {
        // Called on every access, so a subclass must return the same name each time or earlier
        // values will not be found.
        return getContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public String getString2(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public long getLong2(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * 同 getBoolean
     */
    public boolean getBoolean2(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }
}
