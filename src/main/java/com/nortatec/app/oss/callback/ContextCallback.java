package com.nortatec.app.oss.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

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

    @Override
    public void onSuccessWithContext(@NonNull Context context, Request request, Result result) {
        onSuccess(context, request, result);
    }

    @Override
    public void onProgressWithContext(@NonNull Context context, Request request, long currentSize, long totalSize) {
        onProgress(context, request, currentSize, totalSize);
    }

    @Override
    public void onFailureWithContext(@NonNull Context context, Request request, ClientException clientException, ServiceException serviceException) {
        onFailure(context, request, clientException, serviceException);
    }

    @Override
    public void onErrorWithContext(@NonNull Context context, Exception e) {
        onError(context, e);
    }

    /**
     * The request succeeded; called with a live context.
     */
    public abstract void onSuccess(@NonNull Context context, Request request, Result result);

    /**
     * The request is under way; called with a live context.
     */
    public abstract void onProgress(@NonNull Context context, Request request, long currentSize, long totalSize);

    /**
     * The request failed; called with a live context.
     */
    public abstract void onFailure(@NonNull Context context, Request request, ClientException clientException, ServiceException serviceException);

    /**
     * An exception was sent; called with a live context. Hands on to onException.
     */
    public void onError(@NonNull Context context, Exception e) {
        onException(context, e);
    }

    /**
     * Same as onError(Context, Exception), under the other name the upload screens use.
     */
    public void onException(@NonNull Context context, Exception e) {
    }
}
