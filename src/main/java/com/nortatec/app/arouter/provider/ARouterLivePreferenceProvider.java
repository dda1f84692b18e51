/*
 * Declares a routed service with two live-stream switches, sound and vibration, each as a setter
 * paired with a getter.
 */
package com.nortatec.app.arouter.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @describe: 直播偏好设置接口
 */

public interface ARouterLivePreferenceProvider extends IProvider {

    void setSoundEnabled(boolean soundEnabled);

    boolean isSoundEnabled();

    void setVibrateEnabled(boolean vibrateEnabled);

    boolean isVibrateEnabled();
}
