/*
 * Shows an empty black view and checks the camera, microphone and storage groups through
 * AndPermission on each resume. If all three are already held, it reports camera mode at once;
 * otherwise it requests them at runtime. A grant reports onModeChanged(true) and a denial reports
 * onCancel, both through the callback given to setCallback. That callback has to be set before the
 * fragment resumes for either result to arrive.
 */
package com.nortatec.app.svideo.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * 拍摄前的权限页：相机、录音、存储权限都已授予时切到拍摄模式，被拒绝时取消
 */
public class PermissionFragment extends Fragment {

    /**
     * May be null; every use checks for null, so a result that arrives with no callback set is
     * dropped.
     */
    private PermissionCallback callback;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code with no layout resource; the view is just a black frame.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back from the system permission
        // dialog checks again and can report onModeChanged(true) more than once.
        if (AndPermission.hasPermissions(this, Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE)) {
            onGranted();
            return;
        }
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE)
                .onGranted(permissions -> onGranted())
                .onDenied(permissions -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .start();
    }

    private void onGranted() {
        if (callback != null) {
            callback.onModeChanged(true);
        }
    }

    /**
     * 权限结果回调
     */
    public interface PermissionCallback {

        /**
         * @param camMode true 切到拍摄模式，false 回到权限页
         */
        void onModeChanged(boolean camMode);

        void onCancel();
    }
}
