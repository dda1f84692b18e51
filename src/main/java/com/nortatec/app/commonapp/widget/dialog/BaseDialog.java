/*
 * Thin subclass of the AppCompat AlertDialog that only forwards its three constructors, which are
 * protected, so instances come from subclasses or from code in this package.
 */
package com.nortatec.app.commonapp.widget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

public class BaseDialog extends AlertDialog {

    protected BaseDialog(@NonNull Context context) {
        super(context);
    }

    protected BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
