// Stands in for the ShanYan (Chuanglan) one-key-login SDK, which no registry serves.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

/**
 * Screen unit helpers.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
