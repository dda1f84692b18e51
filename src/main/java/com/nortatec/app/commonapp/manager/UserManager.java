/*
 * Holds the signed-in user's info in a singleton, caching it in memory and persisting it as JSON
 * through AppPreferences. Reads use the cache first and fall back to parsing the stored JSON.
 * Being logged in is defined as having user info. logout sets an in-memory loggedOut flag, clears
 * the stored user info and clears the wallet preferences.
 */
package com.nortatec.app.commonapp.manager;

import com.nortatec.app.arouter.ARouterHelper;
import com.nortatec.app.arouter.provider.ARouterPersonPreferenceProvider;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.preference.AppPreferences;

public class UserManager {

    private static UserManager instance;

    private AppUserInfo userInfo;

    private boolean loggedOut;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    private UserManager() {

    }

    /**
     * Updates the cache and the persisted JSON together, so later reads from either source agree.
     */
    public void setUserInfo(AppUserInfo userInfo) {
        this.userInfo = userInfo;
        final String userInfoJson = JsonUtils.toJson(userInfo);
        AppPreferences.getPreferences().setUserInfo(userInfoJson);
    }

    /**
     * While the cache is null, each call re-reads and re-parses the stored JSON. The store returns
     * "" when nothing has been saved.
     */
    public AppUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }

        final String userInfoJson = AppPreferences.getPreferences().getUserInfo();
        userInfo = JsonUtils.fromJson(userInfoJson, AppUserInfo.class);
        return userInfo;
    }

    @SuppressWarnings("ConstantConditions")
    public boolean hasEaseAccount() {
        return getUserInfo() != null
                && getUserInfo().getEaseAcountUser() != null
                && isValidEaseAccount(getUserInfo().getEaseAcountUser());
    }

    public boolean isValidEaseAccount(String easeAccount) {
        // Accepts 1 to 19 characters, so both "" and a 20-character string are rejected.
        return easeAccount != null && easeAccount.length() > 0 && easeAccount.length() < 20;
    }

    public boolean isLevelOne() {
        return getUserInfo() != null && getUserInfo().getLevelDisplay() == 1;
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /**
     * 退出登录
     * 退出会清空个人信息
     * 以及钱包余额信息
     */
    public void logout(){
        setLoggedOut(true);
        setUserInfo(null);
        clearWalletPreference();
    }

    /**
     * 清空钱包余额信息
     */
    private void clearWalletPreference(){
        ARouterPersonPreferenceProvider person = (ARouterPersonPreferenceProvider) ARouterHelper.build("/person/Wallet/Provider/Preference").navigation();
        if (person != null) {
            person.clearPreferences();
        }
    }

    /**
     * loggedOut lives only in memory and is false again after a process restart.
     */
    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }
}
