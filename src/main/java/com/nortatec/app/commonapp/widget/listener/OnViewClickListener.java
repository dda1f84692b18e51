package com.nortatec.app.commonapp.widget.listener;

import android.view.View;

/**
 * Click listener that drops repeated clicks: doClick runs only when the last accepted click (on
 * any view) is at least MIN_CLICK_INTERVAL ms old.
 */
public interface OnViewClickListener extends View.OnClickListener {

    long MIN_CLICK_INTERVAL = 500;

    void doClick(View v);

    @Override
    default void onClick(View v) {
        if (ClickTime.accept()) {
            doClick(v);
        }
    }

    /**
     * Time of the last accepted click.
     */
    final class ClickTime {

        private static long lastClickTime;

        private ClickTime() {
        }

        static synchronized boolean accept() {
            long now = android.os.SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                return false;
            }
            lastClickTime = now;
            return true;
        }
    }
}
