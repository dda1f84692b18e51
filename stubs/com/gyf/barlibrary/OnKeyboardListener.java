// Stands in for ImmersionBar 2.x's keyboard listener (com.gyf.barlibrary.OnKeyboardListener), which
// no reachable registry serves; ImmersionBar hands it on to the served ImmersionBar 3.
package com.gyf.barlibrary;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface OnKeyboardListener {

    /**
     * @param isPopup        whether the keyboard is showing
     * @param keyboardHeight its height in pixels
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
