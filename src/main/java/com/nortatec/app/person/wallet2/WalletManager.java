/*
 * Singleton preference store for the wallet's account-opening status. It is backed by the
 * preference file named by MODULE_NAME and uses the application context. The status is stored as
 * the string "true" or "false" under one key, which gives three readable states: open, closed and,
 * when the key is missing or holds anything else, unknown. clearAccountStatus returns the state to
 * unknown.
 */
package com.nortatec.app.person.wallet2;

import android.content.Context;

import com.nortatec.app.common.preferences.PreferenceStore;
import com.nortatec.app.commonapp.base.BaseApplication;

public class WalletManager extends PreferenceStore implements WalletConstants {

    public static WalletManager getPreferences() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final WalletManager INSTANCE = new WalletManager();
    }

    private WalletManager() {
    }

    @Override
    protected Context getContext() {
        // The application context is used so the singleton holds no activity.
        return BaseApplication.getInstance();
    }

    public void setAccountOpen() {
        saveAccountStatus("true");
    }

    public void setAccountClosed() {
        saveAccountStatus("false");
    }

    public boolean isAccountOpen() {
        return "true".equals(getAccountStatus());
    }

    public boolean isAccountClosed() {
        return "false".equals(getAccountStatus());
    }

    public boolean isAccountStatusUnknown() {
        // For example, an empty string after clearAccountStatus, or any stored value such as
        // "yes", counts as unknown.
        String status = getAccountStatus();
        boolean open = "true".equals(status);
        boolean close = "false".equals(status);
        return !open && !close;
    }

    /**
     * 清除账户开通状态
     */
    public void clearAccountStatus() {
        remove(ACCOUNT_STATUS_KEY);
    }

    private void saveAccountStatus(String status) {
        putString(ACCOUNT_STATUS_KEY, status);
    }

    public String getAccountStatus() {
        // A missing key reads as an empty string, which the checks above treat as unknown.
        return getString2(ACCOUNT_STATUS_KEY, "");
    }

    @Override
    protected String getPreferenceName() {
        return MODULE_NAME;
    }
}
