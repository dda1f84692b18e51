/*
 * Singleton preference store for auction-module flags. It writes to the file named MODULE_NAME
 * through the application context, so no Activity is needed.
 */
package com.nortatec.app.auction.manager;

import android.content.Context;

import com.nortatec.app.common.preferences.PreferenceStore;
import com.nortatec.app.commonapp.base.BaseApplication;

public class AuctionManager extends PreferenceStore implements AuctionManagerConstants {

    private AuctionManager() {
    }

    public static AuctionManager getPreferences() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected Context getContext() {
        return BaseApplication.getInstance();
    }

    public void setFirstEntry(boolean isFirst) {
        putBoolean(KEY_FIRST_ENTRY, isFirst);
    }

    /**
     * Defaults to true, so an absent key counts as a first entry until setFirstEntry stores a
     * value.
     */
    public boolean isFirstEntry() {
        //true return默认
        return getBoolean(KEY_FIRST_ENTRY, true);
    }

    @Override
    protected String getPreferenceName() {
        return MODULE_NAME;
    }

    /**
     * The holder class is loaded on the first getPreferences call, which creates the single
     * instance once without explicit locking.
     */
    private static class InstanceHolder {
        private static final AuctionManager INSTANCE = new AuctionManager();
    }
}
