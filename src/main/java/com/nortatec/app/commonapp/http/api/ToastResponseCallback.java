/*
 * Gives the context-checked callback a default presentation. Success goes to an overridable
 * onSuccess that does nothing by default, errors become short toasts, and business errors go to
 * DialogHelper with the model's display flags.
 */
package com.nortatec.app.commonapp.http.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;

/**
 * <p>错误信息以Toast提示，业务错误信息交给DialogHelper显示。
 */
public abstract class ToastResponseCallback<T> extends ResponseCallbackContext<T> {

    public ToastResponseCallback(Context context) {
        super(context);
    }

    public ToastResponseCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void showSuccess(@NonNull Context context, String msg, T t) {
        onSuccess(context, msg, t);
    }

    /**
     * The answer's data, with a live context; the screens override this name.
     */
    protected void onSuccess(@NonNull Context context, String msg, T t) {
    }

    @Override
    protected void showError(@NonNull Context context, String msg) {
        // The toast uses the application instance rather than the screen context; a null or empty
        // message shows nothing.
        if (BaseApplication.getInstance() != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(BaseApplication.getInstance(), msg);
        }
    }

    @Override
    protected void showBusinessError(@NonNull Context context, int code, String msg, T t, boolean displayTip, boolean displayAlert) {
        // An empty business message skips the dialog entirely, whatever displayTip and
        // displayAlert say.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DialogHelper.showMessage(context, msg, displayTip, displayAlert);
    }

}
