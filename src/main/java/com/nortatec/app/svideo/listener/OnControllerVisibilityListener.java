/*
 * Callbacks that SmallVideoController fires when its controls appear or disappear.
 */
package com.nortatec.app.svideo.listener;

/**
 * controller状态回调
 *
 */
public interface OnControllerVisibilityListener {
    /**
     *  controller显示
     */
    void onControllerShown();

    void onControllerHidden();
}
