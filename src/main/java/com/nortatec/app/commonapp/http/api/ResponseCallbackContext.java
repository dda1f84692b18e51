/*
 * Delivers the parent's three outcomes only while the caller's screen still exists, holding the
 * Fragment or Context weakly so a pending request does not keep it alive. Each final hook resolves
 * a live Context first and passes it to the matching show method. If no Context can be resolved,
 * the result is dropped and only logged.
 */
package com.nortatec.app.commonapp.http.api;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.nortatec.app.commonapp.base.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * <p>http返回数据之后，先确认Fragment仍已添加、Context仍然存在，
 * 否则不再回调，只记录日志。
 */
abstract class ResponseCallbackContext<T> extends ResponseCallback<T> {

    /**
     * Set only by the Context constructor, so each instance holds one of the two references and
     * the other stays null.
     */
    private WeakReference<Context> contextRef;

    private WeakReference<Fragment> fragmentRef;

    ResponseCallbackContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    ResponseCallbackContext(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Deprecated
    @Override
    protected final void onSuccess(String msg, T t) {
        try {
            showSuccess(resolveContext(), msg, t);
        } catch (CantCallbackException e) {
            Log.e("ResponseCallbackContext", e.getMessage());
        }
    }

    @Deprecated
    @Override
    protected final void onError(String error) {
        try {
            showError(resolveContext(), error);
        } catch (CantCallbackException e) {
            Log.e("ResponseCallbackContext", e.getMessage());
        }
    }

    @Deprecated
    @Override
    protected final void onBusinessError(int code, String msg, T t, boolean displayTip, boolean displayAlert) {
        try {
            showBusinessError(resolveContext(), code, msg, t, displayTip, displayAlert);
        } catch (CantCallbackException e) {
            Log.e("ResponseCallbackContext", e.getMessage());
        }
    }

    private Context resolveContext() throws CantCallbackException {
        // The Fragment is tried first; if it is still referenced but detached, the callback is
        // refused. If it has been collected, control falls through, and a Fragment-built callback
        // has no contextRef, so it ends at the final throw.
        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment != null) {
            if (fragment.isAdded()) {
                return fragment.getContext();
            } else {
                throw new CantCallbackException("Fragment not attached to a context.");
            }
        }
        // A Context that is still referenced must also pass BaseApplication.isContextAlive before
        // it is handed to a show method.
        if (contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            if (BaseApplication.isContextAlive(context)) {
                return context;
            } else {
                throw new CantCallbackException("Context is not existed.");
            }
        }
        throw new CantCallbackException("Context is not invalid.");
    }

    protected abstract void showSuccess(@NonNull Context context, String msg, T t);

    protected abstract void showError(@NonNull Context context, String error);

    protected abstract void showBusinessError(@NonNull Context context, int code, String msg, T t, boolean displayTip, boolean displayAlert);

    /**
     * Checked and private, so it never leaves this class; each hook catches it and logs its
     * message instead of calling back.
     */
    private static class CantCallbackException extends Exception {
        CantCallbackException(String msg) {
            super(msg);
        }
    }

}
