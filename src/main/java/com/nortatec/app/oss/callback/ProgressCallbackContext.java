/*
 * Turns the plain progress, success, failure and error callbacks into versions that also carry a
 * live Context. Each instance holds a weak reference to either a Context or a Fragment, depending
 * on the constructor. Before every dispatch, resolveContext looks that reference up again. When no
 * usable context is found, the event is logged and dropped, and the *WithContext method is not
 * called. Subclasses such as ContextCallback implement the *WithContext methods and never deal
 * with the references themselves.
 */
package com.nortatec.app.oss.callback;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.nortatec.app.commonapp.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * 回调的{@link Context}。
 * 可扩展到{@link Fragment},支持生命周期和在发送回调之前检查安全状态。
 *
 * @param <Request> Request data type.
 * @param <Result>  Result data type.
 */
/*package*/ abstract class ProgressCallbackContext<Request, Result> extends ProgressCallback<Request, Result> {

    private static final String TAG = "ProgressCallbackContext";

    /**
     * 引用当前的{@link Context}
     */
    private WeakReference<Context> contextRef;

    /**
     * 当前的{@link Fragment}
     */
    private WeakReference<Fragment> fragmentRef;

    /* package */ ProgressCallbackContext(Context context) {
        // Only contextRef is set here and fragmentRef stays null, so resolveContext takes its
        // Context branch. Holding the Context weakly lets it be collected while a request is still
        // running.
        contextRef = new WeakReference<>(context);
    }

    /* package */ ProgressCallbackContext(Fragment fragment) {
        // Only fragmentRef is set. If the Fragment is later collected, resolveContext finds
        // contextRef null too, so it throws and the callback is dropped.
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onProgress(Request request, long currentSize, long totalSize) {
        try {
            // resolveContext runs again on every progress event, so a screen closed partway
            // through an upload stops getting updates from the next event on.
            onProgressWithContext(resolveContext(), request, currentSize, totalSize);
        } catch (CantCallbackException e) {
            // A CantCallbackException is only logged. The event is discarded and nothing reaches
            // the caller.
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onSuccess(Request request, Result result) {
        try {
            onSuccessWithContext(resolveContext(), request, result);
        } catch (CantCallbackException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, ClientException clientExcepion, ServiceException serviceException) {
        try {
            onFailureWithContext(resolveContext(), request, clientExcepion, serviceException);
        } catch (CantCallbackException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        try {
            // The error is forwarded with a context only if one can still be resolved; otherwise
            // it is logged and dropped, just as for the other events.
            onErrorWithContext(resolveContext(), e);
        } catch (CantCallbackException exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    /**
     * 当请求失败时调用
     *
     * @param request       The request.
     * @param clientExcepion Exception thrown by the client side, for example network exception.
     * @param serviceException Exception thrown by the server side.
     */
    public abstract void onFailureWithContext(@NonNull Context context,
                                              Request request, ClientException clientExcepion, ServiceException serviceException);


    /**
     * 发送异常消息
     *
     * @param e 异常
     */
    public void onErrorWithContext(@NonNull Context context, Exception e) {

    }

    /**
     * 当请求进行时调用
     * @param request        请求
     * @param currentSize    当前发送的进度
     * @param totalSize      总共的进度
     */
    public abstract void onProgressWithContext(@NonNull Context context,
                                               Request request, long currentSize, long totalSize);

    /**
     * 当请求成功时调用
     *
     * @param request       请求
     * @param result        结果
     */
    public abstract void onSuccessWithContext(@NonNull Context context,
                                              Request request, Result result);


    /**
     * 从{@link #fragmentRef}或{@link #contextRef}获取新上下文。
     *
     * @return 新的上下文
     * @throws CantCallbackException 当前 {@link #fragmentRef} 或 {@link #contextRef} 不可用
     */
    private Context resolveContext() throws CantCallbackException {
        Context ctx;
        // The Fragment is checked first. It is only non-null when the Fragment constructor was
        // used and the Fragment has not been collected.
        Fragment frag = fragmentRef != null ? fragmentRef.get() : null;
        if (frag != null) {
            // A Fragment that is no longer added has no host, so the callback is refused. The code
            // does not fall back to contextRef.
            if (frag.isAdded()) {
                ctx = frag.getContext();
            } else {
                throw new CantCallbackException("Fragment not attached to a context.");
            }

        } else if (contextRef != null && contextRef.get() != null) {
            ctx = contextRef.get();
            // A Context that still exists in memory can still be refused if
            // BaseApplication.isContextAlive reports it as not alive.
            if (!BaseApplication.isContextAlive(ctx)) {
                throw new CantCallbackException("Context is not existed.");
            }
        } else {
            // This case is reached when neither reference was set, or when the referenced object
            // has been collected.
            throw  new CantCallbackException("Context is not invalid.");
        }
        return ctx;
    }


    /**
     * 无法回调的时候会抛出异常
     */
    private static class CantCallbackException extends Exception {
        CantCallbackException(String msg) {
            super(msg);
        }
    }
}
