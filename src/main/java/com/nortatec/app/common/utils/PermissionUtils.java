/*
 * Checks runtime permissions for an Activity and requests only the ones not yet granted, in a
 * single system request with request code 1. The boolean result only says whether everything was
 * already granted. The user's answer arrives later through the Activity's permission-result
 * callback. Below API 23 (M), every permission counts as granted.
 */
package com.nortatec.app.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限相关辅助类
 */

public class PermissionUtils {

    public static boolean checkAndRequestPermissions(Activity context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionContainer = new ArrayList<>();
            // A null or empty permission list means there is nothing to request, so it counts as
            // granted.
            if (permissions == null || permissions.length == 0) {
                return true;
            }


            for (String permission : permissions) {
                if (!isPermissionGranted(context, permission)) {
                    permissionContainer.add(permission);
                }
            }
            if (permissionContainer.size() > 0) {
                //  申请权限
                requestPermissions(context, permissionContainer);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 权限是否申请
     */
    private static boolean isPermissionGranted(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 请求权限
     */
    private static void requestPermissions(Activity activity, List<String> permissions) {
        if (!permissions.isEmpty()) {
            // The request code is fixed at 1, so the Activity's result callback must match on 1 to
            // recognise this request.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
        }
    }
}
