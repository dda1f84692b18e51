/*
 * Static helpers that build and show AppCompat alert dialogs for messages, confirmations,
 * two-button choices and item lists, keeping at most one of them tracked in the shared
 * currentDialog field. The many overloads resolve string resources and default button labels, then
 * funnel into one String-based showConfirm, showChoice or showItems. Each of those first calls
 * dismissCurrent to close the dialog tracked so far, builds the new one, stores it, and registers
 * clearOnDismiss so the field lets go of it once it closes.
 */
package com.nortatec.app.commonapp.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.base.BaseApplication;

public class DialogHelper {

    /**
     * The last dialog shown by this helper. It is cleared when that dialog is dismissed, and
     * isDialogShowing checks isShowing as well.
     */
    private static AlertDialog currentDialog;

    /**
     * Replaces any dismiss listener on the dialog. The identity check stops a late dismissal of an
     * older dialog from clearing the reference to a newer one.
     */
    private static void clearOnDismiss(AlertDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (currentDialog == d) {
                    currentDialog = null;
                }
            }
        });
    }

    /**
     * toast wins over dialog. With toast true, a short toast goes through the application instance
     * and dialog is ignored; otherwise a dialog appears only when dialog is true and
     * BaseApplication reports the context alive. With both false, nothing is shown.
     */
    public static void showMessage(Context context, String message, boolean toast, boolean dialog) {
        if (toast) {
            ToastUtil.showShort(BaseApplication.getInstance(), message);
        } else {
            if (dialog && BaseApplication.isContextAlive(context)) {
                showMessage(context, message);
            }
        }
    }

    /**
     * A plain message is a confirm dialog with no listener, so its confirm button just closes it.
     */
    public static void showMessage(Context context, String message) {
        showConfirm(context, message, null);
    }

    public static void showMessage(Context context, @StringRes int messageSrc) {
        showConfirm(context, context.getString(messageSrc), null);
    }

    public static void showConfirm(Context context, String message, DialogInterface.OnClickListener listener) {
        // The empty label is replaced with the confirm string by the final overload.
        showConfirm(context, message, "", listener, true);
    }

    public static void showConfirm(Context context, @StringRes int messageSrc, @StringRes int positiveBtnTextSrc, DialogInterface.OnClickListener listener) {
        // 0 is not a valid resource id, so here it selects the default confirm label.
        if (positiveBtnTextSrc == 0) {
            positiveBtnTextSrc = R.string.confirm;
        }
        showConfirm(context, context.getString(messageSrc), context.getString(positiveBtnTextSrc), listener, true);
    }

    public static void showConfirm(Context context, @StringRes int messageSrc, DialogInterface.OnClickListener listener, boolean cancelable) {
        // Passes 0 so the next overload falls back to the confirm label.
        showConfirm(context, messageSrc, 0, listener, cancelable);
    }

    public static void showConfirm(Context context, @StringRes int messageSrc, @StringRes int positiveBtnTextSrc, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (positiveBtnTextSrc == 0) {
            positiveBtnTextSrc = R.string.confirm;
        }
        showConfirm(context, context.getString(messageSrc), context.getString(positiveBtnTextSrc), listener, cancelable);
    }

    public static void showConfirm(Context context, String message, String positiveBtnText, DialogInterface.OnClickListener listener, boolean cancelable) {
        // Closing the tracked dialog first makes a new prompt replace it rather than stack on top
        // of it.
        dismissCurrent();
        // isEmpty covers both null and "", for example the "" passed by the three-argument
        // showConfirm.
        if (TextUtils.isEmpty(positiveBtnText)) {
            positiveBtnText = context.getString(R.string.confirm);
        }
        // show() both creates and displays the dialog, so clearOnDismiss is attached after it is
        // on screen; unlike showChoice, no window animation is set here.
        currentDialog = new AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveBtnText, listener)
                .show();
        clearOnDismiss(currentDialog);
    }

    public static void showConfirm(Context context, @StringRes int messageSrc, DialogInterface.OnClickListener listener) {
        showConfirm(context, context.getString(messageSrc), listener);
    }

    public static void showChoice(Context context, @StringRes int messageSrc,
                                  DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
        showChoice(context, context.getString(messageSrc), negative, positive);
    }

    public static void showChoice(Context context, String message, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
        showChoice(context, message, negative, positive, true);
    }

    public static void showChoice(Context context, @StringRes int messageSrc, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive, boolean cancelable) {
        showChoice(context, context.getString(messageSrc), negative, positive, cancelable);
    }

    public static void showChoice(Context context, String message, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive, boolean cancelable) {
        // The default button labels are the cancel and confirm strings.
        showChoice(context, message, R.string.cancel, negative, R.string.confirm, positive, cancelable);
    }

    public static void showChoice(Context context, @StringRes int messageSrc,
                                  @StringRes int negativeBtnTextSrc, DialogInterface.OnClickListener negative,
                                  @StringRes int positiveBtnTextSrc, DialogInterface.OnClickListener positive, boolean cancelable) {
        showChoice(context, context.getString(messageSrc), context.getString(negativeBtnTextSrc), negative,
                context.getString(positiveBtnTextSrc), positive, cancelable);
    }

    public static void showChoice(Context context, String message, @StringRes int negativeBtnTextSrc, DialogInterface.OnClickListener negative,
                                  @StringRes int positiveBtnTextSrc, DialogInterface.OnClickListener positive, boolean cancelable) {
        showChoice(context, message, context.getString(negativeBtnTextSrc), negative,
                context.getString(positiveBtnTextSrc), positive, cancelable);
    }

    public static void showChoice(Context context, String message, String negativeBtnText,
                                  DialogInterface.OnClickListener negative,
                                  String positiveBtnText,
                                  DialogInterface.OnClickListener positive, boolean cancelable) {
        dismissCurrent();
        // create() is used instead of show() so the window animation can be set before the dialog
        // appears.
        currentDialog = new AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(message).setCancelable(cancelable)
                .setNegativeButton(negativeBtnText, negative)
                .setPositiveButton(positiveBtnText, positive)
                .create();
        clearOnDismiss(currentDialog);
        // The animation is written straight into the window attributes object, which the window
        // manager uses when show() adds the window.
        if (currentDialog.getWindow() != null) {
            currentDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
        currentDialog.show();
    }

    /**
     * Shows a list of items without a title. The listener receives the tapped index as which, and
     * AlertDialog closes the list after the tap.
     */
    public static void showItems(Context context, String[] items, DialogInterface.OnClickListener listener) {
        dismissCurrent();
        currentDialog = new AlertDialog.Builder(context).setItems(items, listener)
                .create();
        clearOnDismiss(currentDialog);
        if (currentDialog.getWindow() != null) {
            currentDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
        currentDialog.show();
    }

    /**
     * Only dismisses a dialog that is showing and whose activity is still alive. The reference
     * is released.
     */
    public static void dismissCurrent() {
        // The field is nulled before dismissing, so clearOnDismiss sees no match during this
        // dismissal, and the reference is dropped even when the dismissal itself is skipped.
        AlertDialog dialog = currentDialog;
        currentDialog = null;
        if (dialog != null) {
            if (dialog.isShowing()) {
                if (BaseApplication.isContextAlive(dialog.getContext())) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Returns false when nothing is tracked, for example right after dismissCurrent.
     */
    public static boolean isDialogShowing() {
        return currentDialog != null && currentDialog.isShowing();
    }
}
