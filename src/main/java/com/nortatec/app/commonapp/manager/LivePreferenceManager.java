/*
 * Wraps the live module's preference provider, which is reached by router path, behind a lazily
 * created singleton. Each getter and setter looks the provider up again on every call; when the
 * route yields null, getters return false and setters do nothing. isLiveEnabled and setLiveEnabled
 * map to the provider's sound flag, and the debug pair maps to its vibrate flag.
 */
package com.nortatec.app.commonapp.manager;

import com.nortatec.app.arouter.ARouterHelper;
import com.nortatec.app.arouter.provider.ARouterLivePreferenceProvider;

/**
 * 直播SharePreference管理类
 *
 */
public class LivePreferenceManager {

    private static LivePreferenceManager instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static LivePreferenceManager getInstance() {
        if (instance == null) {
            synchronized (LivePreferenceManager.class) {
                if (instance == null) {
                    instance = new LivePreferenceManager();
                }
            }
        }
        return instance;
    }

    private LivePreferenceManager() {

    }

    /**
     * 获取直播音效开关状态
     */
    public boolean isLiveEnabled() {
        // navigation() returns Object, so this cast throws ClassCastException if the route
        // resolves to a different type.
        ARouterLivePreferenceProvider person = (ARouterLivePreferenceProvider) ARouterHelper.build("/live/Live/Provider/Preference").navigation();
        if (person != null) {
            return person.isSoundEnabled();
        }

        return false;
    }

    /**
     * 设置直播音效开关状态
     */
    public void setLiveEnabled(boolean isLive) {
        ARouterLivePreferenceProvider person = (ARouterLivePreferenceProvider) ARouterHelper.build("/live/Live/Provider/Preference").navigation();
        if (person != null) {
            person.setSoundEnabled(isLive);
        }
    }

    public boolean isLiveDebugEnabled() {
        ARouterLivePreferenceProvider person = (ARouterLivePreferenceProvider) ARouterHelper.build("/live/Live/Provider/Preference").navigation();
        if (person != null) {
            return person.isVibrateEnabled();
        }

        return false;
    }

    public void setLiveDebugEnabled(boolean isVibrateEnabled) {
        ARouterLivePreferenceProvider person = (ARouterLivePreferenceProvider) ARouterHelper.build("/live/Live/Provider/Preference").navigation();
        if (person != null) {
            person.setVibrateEnabled(isVibrateEnabled);
        }
    }

}
