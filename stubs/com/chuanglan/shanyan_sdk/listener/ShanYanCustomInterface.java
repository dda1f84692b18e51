// Stands in for the ShanYan (Chuanglan) one-key-login SDK, which no registry serves.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Told when a custom view on the authorisation page is clicked.
 */
public interface ShanYanCustomInterface {

    void onClick(Context context, View view);
}
