// Stands in for the app's fork of the smewise camera2 library (com.smewise.camera2), which no
// registry serves.
package com.smewise.camera2.callback;

import android.view.View;

/**
 * Clicks on the buttons around the capture button.
 */
public interface OnClickCaptureButtonCallBack {

    void onClickLeft(View view);

    void onClickRight(View view);

    void onClose();
}
