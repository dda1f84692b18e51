/*
 * Infers keyboard visibility from window layout. attach registers a global layout listener, and
 * each layout pass compares the visible frame with the root view's height. The listener is called
 * only when the inferred state flips. setListener may come before or after attach, since the field
 * is read on every pass.
 */
package com.nortatec.app.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏: 根视图可见区域比整体高度少出 15% 以上时视为键盘弹出
 */
public class KeyboardVisibilityHelper {

    /**
     * 键盘显示状态回调
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    private KeyboardVisibilityListener listener;
    /**
     * The last reported state. It starts false, so a first layout with the keyboard hidden reports
     * nothing.
     */
    private boolean visible;

    /**
     * 开始监听 view 所在窗口的布局变化
     */
    public void attach(final View view) {
        // No method here removes this listener, so it stays registered on the view's tree
        // observer.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View rootView = view.getRootView();
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rootView.getHeight();
                // With a root height of 2000 and a visible bottom of 1400, 600 is hidden, which is
                // above 300 (15%), so visible; a bottom of 1900 hides 100, so hidden.
                boolean nowVisible = height - rect.bottom > height * 0.15f;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (listener != null) {
                        listener.onKeyboardVisibilityChanged(visible);
                    }
                }
            }
        });
    }

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
