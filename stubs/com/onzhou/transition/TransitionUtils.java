// Stands in for the com.onzhou.transition library, which no registry serves.
package com.onzhou.transition;

import android.app.Activity;

/**
 * Activity-level transition helpers.
 */
public class TransitionUtils {

    /**
     * Called after finish(): the closing screen fades out.
     */
    public static void onFinish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
