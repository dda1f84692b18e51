// Stands in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar), which no reachable registry
// serves. It keeps the 2.x calls the app makes and hands the work on to the served ImmersionBar 3
// (com.gyf.immersionbar.ImmersionBar).
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Status bar and navigation bar styling for an activity or fragment, set up by a chain of calls
 * ended by {@link #init()}.
 */
public class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar bar;
    private final Fragment fragment;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar, Fragment fragment) {
        this.bar = bar;
        this.fragment = fragment;
    }

    /**
     * Starts a chain for an activity.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity), null);
    }

    /**
     * Starts a chain for a fragment; the bars are those of its activity.
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment), fragment);
    }

    /**
     * Makes the status bar transparent, content drawn under it.
     */
    public ImmersionBar transparentStatusBar() {
        bar.transparentStatusBar();
        return this;
    }

    /**
     * Sets the status bar colour.
     */
    public ImmersionBar statusBarColorInt(int color) {
        bar.statusBarColorInt(color);
        return this;
    }

    /**
     * Dark status bar text and icons when true.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        bar.statusBarDarkFont(isDarkFont);
        return this;
    }

    /**
     * Whether the content is padded below the system bars.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    /**
     * Pads the content below the system bars and colours the status bar.
     */
    public ImmersionBar fitsSystemWindowsInt(boolean fits, int statusBarColor) {
        bar.fitsSystemWindows(fits).statusBarColorInt(statusBarColor);
        return this;
    }

    /**
     * Pads the given title view by the status bar height.
     */
    public ImmersionBar titleBar(View view) {
        bar.titleBar(view);
        return this;
    }

    /**
     * Pads the title view with this id by the status bar height.
     */
    public ImmersionBar titleBar(int viewId) {
        bar.titleBar(viewId);
        return this;
    }

    /**
     * Clears the settings made so far.
     */
    public ImmersionBar reset() {
        bar.reset();
        return this;
    }

    /**
     * Keeps input fields above the soft keyboard.
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        bar.keyboardEnable(enable);
        return this;
    }

    /**
     * Sets the window's soft input mode used with {@link #keyboardEnable(boolean)}.
     */
    public ImmersionBar keyboardMode(int keyboardMode) {
        bar.keyboardMode(keyboardMode);
        return this;
    }

    /**
     * Reports the soft keyboard opening and closing.
     */
    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        bar.setOnKeyboardListener(listener::onKeyboardChange);
        return this;
    }

    /**
     * Applies the settings.
     */
    public void init() {
        bar.init();
    }

    /**
     * Drops a fragment's settings; an activity's go when it is destroyed.
     */
    public void destroy() {
        if (fragment != null) {
            com.gyf.immersionbar.ImmersionBar.destroy(fragment);
        }
    }

    /**
     * Height of the status bar in pixels.
     */
    public static int getStatusBarHeight(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(activity);
    }

    /**
     * Height of the action bar in pixels.
     */
    public static int getActionBarHeight(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.getActionBarHeight(activity);
    }

    /**
     * Height of the navigation bar in pixels.
     */
    public static int getNavigationBarHeight(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.getNavigationBarHeight(activity);
    }

    /**
     * Whether the device shows a navigation bar.
     */
    public static boolean hasNavigationBar(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.hasNavigationBar(activity);
    }

    /**
     * Whether the screen has a notch.
     */
    public static boolean hasNotchScreen(Activity activity) {
        return com.gyf.immersionbar.ImmersionBar.hasNotchScreen(activity);
    }
}
