package com.nortatec.app.common.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toast提示框工具类.
 */
public class ToastUtil {

    /**
     * Display show duration short.
     * @param context 上下文
     * @param resId string resource id.
     */
    public static void showShort(Context context, @StringRes int resId) {
        // A null context is ignored and nothing is shown.
        if (context != null) {
            // Each call builds a new Toast without cancelling earlier ones, so rapid calls queue
            // up.
            Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.setText(resId);
            toast.show();
        }
    }

    /**
     * Display show duration short.
     * @param context 上下文
     * @param msg 消息
     */
    public static void showShort(Context context, CharSequence msg) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }

    /**
     * Same as showShort, under the name the message viewers call.
     */
    public static void show(Context context, CharSequence msg) {
        showShort(context, msg);
    }

    /**
     * Display show duration long.
     * @param context 上下文
     * @param resId string resource id.
     */
    public static void showLong(Context context, @StringRes int resId) {
        if (context != null) {
            Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            toast.setText(resId);
            toast.show();
        }
    }

    /**
     * Display show duration long.
     * @param context 上下文
     * @param msg 消息
     */
    public static void showLong(Context context, String msg) {
        // This overload takes only String; other CharSequence messages need showShort.
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.show();
        }
    }

}
