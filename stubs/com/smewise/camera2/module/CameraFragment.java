// Stands in for the app's fork of the smewise camera2 library (com.smewise.camera2), which no
// registry serves. It drives no camera: the screen shows that none is available and keeps the
// close, left and right buttons working.
package com.smewise.camera2.module;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.smewise.camera2.callback.OnClickCaptureButtonCallBack;

/**
 * Capture screen: close button at the top, left, switch and right buttons at the bottom, and a
 * notice that no camera is available.
 */
public class CameraFragment extends Fragment {

    private OnClickCaptureButtonCallBack callBack;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable switchDrawable;
    private Drawable closeDrawable;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public void setCaptureButtonCallBack(OnClickCaptureButtonCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        leftDrawable = drawable;
    }

    public void setRightButtonDrawable(Drawable drawable) {
        rightDrawable = drawable;
    }

    public void setSwitchButtonDrawable(Drawable drawable) {
        switchDrawable = drawable;
    }

    public void setCloseButtonDrawable(Drawable drawable) {
        closeDrawable = drawable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);

        TextView notice = new TextView(inflater.getContext());
        notice.setTextColor(Color.WHITE);
        notice.setText("No camera available");
        root.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageButton close = addButton(root, closeDrawable, Gravity.TOP | Gravity.START);
        close.setOnClickListener(v -> {
            if (callBack != null) callBack.onClose();
        });
        ImageButton left = addButton(root, leftDrawable, Gravity.BOTTOM | Gravity.START);
        left.setOnClickListener(v -> {
            if (callBack != null) callBack.onClickLeft(v);
        });
        // The switch button gets no click listener here, so tapping it does nothing, while the
        // library's capture screen switches cameras with it.
        addButton(root, switchDrawable, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ImageButton right = addButton(root, rightDrawable, Gravity.BOTTOM | Gravity.END);
        right.setOnClickListener(v -> {
            if (callBack != null) callBack.onClickRight(v);
        });
        return root;
    }

    private ImageButton addButton(FrameLayout root, Drawable drawable, int gravity) {
        ImageButton button = new ImageButton(root.getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageDrawable(drawable);
        int margin = (int) (16 * root.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(button, lp);
        return button;
    }
}
