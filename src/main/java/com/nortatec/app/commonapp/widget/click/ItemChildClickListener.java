package com.nortatec.app.commonapp.widget.click;

import android.os.SystemClock;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item child click listener that drops repeated clicks: doItemChildClick runs only when the last
 * accepted click is at least MIN_CLICK_INTERVAL ms old.
 */
public interface ItemChildClickListener extends BaseQuickAdapter.OnItemChildClickListener {

    long MIN_CLICK_INTERVAL = 500;

    void doItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    default void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickTime.accept()) {
            doItemChildClick(adapter, view, position);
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
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                return false;
            }
            lastClickTime = now;
            return true;
        }
    }
}
