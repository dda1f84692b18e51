package com.nortatec.app.nim.session;

import com.nortatec.app.nim.NimHelper;

/**
 * Keeps the chatting account of the NIM session: observe() marks the session as observed and
 * unObserve() clears the chatting account, so messages notify again after logout.
 */
public class NimSessionManager {

    private static final NimSessionManager instance = new NimSessionManager();

    private boolean observing;

    public static NimSessionManager getInstance() {
        return instance;
    }

    public void observe() {
        observing = true;
    }

    public void unObserve() {
        if (observing) {
            NimHelper.clearChattingAccount();
        }
        observing = false;
    }
}
