/*
 * Shows a dialog at the bottom of the screen, full-screen with a transparent background, offering
 * a save action. newInstance stores the caller's listener in a static field. A tap on tv_save
 * dismisses the dialog and forwards the view to that listener, while a tap anywhere else on the
 * root view only dismisses. onDestroy unbinds the views and clears the static listener if this
 * dialog still owns it.
 */
package com.nortatec.app.svideo.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nortatec.app.svideo.R;

import java.util.Objects;

/**
 * 小视频详情工具弹框（保存）
 */
public class SmallVideoDetailToolDialogFragment extends androidx.fragment.app.DialogFragment implements
        View.OnClickListener {

    /**
     * Shared by all instances; each newInstance call overwrites it, so it holds the most recent
     * caller's listener.
     */
    private static OnToolClickListener listener;
    /**
     * Initialized during construction, after newInstance has set listener, so it captures the
     * listener given for this dialog.
     */
    private final OnToolClickListener ownListener = listener;
    @BindView(R.id.tv_save)
    TextView tvSave;

    private Unbinder unbinder;

    static SmallVideoDetailToolDialogFragment newInstance(OnToolClickListener onToolHelper) {
        listener = onToolHelper;
        SmallVideoDetailToolDialogFragment videoMessageDialogFragment = new SmallVideoDetailToolDialogFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; the listener is not kept in saved state.
        videoMessageDialogFragment.setArguments(args);
        return videoMessageDialogFragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws NullPointerException when getDialog() returns null.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.layout_small_video_tool_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view fills the window, so taps outside the save button reach onClick and
        // dismiss the dialog.
        view.setOnClickListener(this);
        // Binding also installs the tv_save click handler that calls OnClick.
        unbinder = ButterKnife.bind(this, view);
    }

    @OnClick(R.id.tv_save)
    public void OnClick(View v) {
        // dismiss() runs before the listener is notified. The listener is optional.
        dismiss();
        // Reads the static field, so the click reaches whichever listener newInstance stored last.
        if (listener!=null)
        listener.onToolClick(v);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Nothing changes when getDialog() or its window is null.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Without an activity, only the background has been changed.
            if (getActivity() == null) {
                return;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity plus MATCH_PARENT width and height make the dialog window cover the
            // screen.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder!=null)unbinder.unbind();
        // Clears the static listener only if no later newInstance call replaced it, so a newer
        // dialog keeps its listener.
        if (listener == ownListener) listener = null;
    }

    /**
     * dialog 外层布局被点击
     */
    @Override
    public void onClick(View v) {
        dismiss();

    }

    public interface OnToolClickListener {

        void onToolClick(View v);

    }




}
