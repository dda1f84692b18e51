/*
 * Exposes the live module's sound and vibration switches through ARouter by reading and writing
 * the LiveSettings preferences. Sound maps onto the float-window-enabled value and vibration onto
 * the float-window-prompted value, so each switch shares storage with that setting.
 */
package com.nortatec.app.live.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.provider.ARouterLivePreferenceProvider;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.live.config.LiveSettings;

/**
 * @desc: 直播模块Preference操作提供者
 */

@Route(
        name = "直播模块Preference操作提供者",
        path = "/live/Live/Provider/Preference"
)
public class LivePreferenceProvider implements ARouterLivePreferenceProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("LivePreferenceProvider --> init()");
    }

    @Override
    public void setSoundEnabled(boolean enable) {
        // Writes the same preference that isSoundEnabled reads back.
        LiveSettings.getPreferences().setFloatWindowEnabled(enable);
    }

    @Override
    public boolean isSoundEnabled() {
        return LiveSettings.getPreferences().isFloatWindowEnabled();
    }

    @Override
    public void setVibrateEnabled(boolean enable) {
        // Writes the same preference that isVibrateEnabled reads back.
        LiveSettings.getPreferences().setFloatWindowPrompted(enable);
    }

    @Override
    public boolean isVibrateEnabled() {
        return LiveSettings.getPreferences().isFloatWindowPrompted();
    }
}
