package com.nortatec.app.oss.callback;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Context callback.
 * Expandable to fragment, support lifecycle and check safe state before
 * sending a callback.
 *
 * 可扩展到{@link Fragment},支持生命周期和在发送回调之前检查安全状态。
 * @param <Request> Request data type.
 * @param <Result>  Result data type.
 */
public abstract class ContextCallback<Request, Result> extends ProgressCallbackContext<Request, Result> {

    /**
     * Public entry point to the package-private base. Callbacks are skipped once the context is no
     * longer alive.
     */
    public ContextCallback(Context context) {
        super(context);
    }

    /**
     * The fragment must still be added when a callback arrives, or the callback is dropped.
     */
    public ContextCallback(Fragment fragment) {
        super(fragment);
    }
}
