// Stands in for the com.onzhou.transition library, which no registry serves.
package com.onzhou.transition;

import android.view.View;

/**
 * Builds transition parameters.
 */
public class TransitionParamUtils {

    /**
     * The view's bounds on screen.
     */
    public static TransitionParam fromView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        TransitionParam param = new TransitionParam();
        param.left = location[0];
        param.top = location[1];
        param.width = view.getWidth();
        param.height = view.getHeight();
        return param;
    }
}
