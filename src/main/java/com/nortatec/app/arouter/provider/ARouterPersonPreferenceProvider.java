/*
 * Declares a routed service that clears locally stored preferences or tests whether a key exists.
 */
package com.nortatec.app.arouter.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @describe: 存在本地的一些内容
 */

public interface ARouterPersonPreferenceProvider extends IProvider {

    void clearPreferences();

    boolean hasPreference(String key);
}
