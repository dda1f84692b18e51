/*
 * Shows a non-cancellable AlertDialog explaining a runtime permission request, then resumes or
 * abandons the request through AndPermission's RequestExecutor. The short overload builds the
 * message from the permissions' readable names, one per line, and delegates to the full one.
 */
package com.nortatec.app.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 运行时权限申请的说明对话框 (AndPermission 的 Rationale)
 */
public class PermissionHelper {

    /**
     * 以所需权限的名称作为说明, 可直接用作 Rationale&lt;List&lt;String&gt;&gt;
     */
    public static void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        List<String> names = Permission.transformText(context, permissions);
        showRationale(context, permissions, TextUtils.join("\n", names), executor);
    }

    /**
     * 显示说明, 确认后继续申请, 取消则放弃
     */
    public static void showRationale(Context context, List<String> permissions, String message, final RequestExecutor executor) {
        // With setCancelable(false) back presses and outside taps do not dismiss it, so the dialog
        // closes only through a button, and each button calls the executor.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
