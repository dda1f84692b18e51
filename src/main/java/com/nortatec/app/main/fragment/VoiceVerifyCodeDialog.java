/*
 * Shows a centred, fade-animated notice after a voice code is requested, with a single button that
 * dismisses it. onStart sizes the window to three quarters of the screen width. Its show override
 * removes this instance from the manager before delegating to DialogFragment.show.
 */
package com.nortatec.app.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.main.R;

public class VoiceVerifyCodeDialog extends DialogFragment {

    public static final String TAG = "e";

    private Button confirmButton = null;


    public static VoiceVerifyCodeDialog newInstance() {
        VoiceVerifyCodeDialog fragment = new VoiceVerifyCodeDialog();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists. For example, a 1080 px screen gives 810
        // px, and multiplying before dividing keeps integer precision.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(DimenUtils.getScreenWidth(getContext()) * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_voice_verfy_code, container, false);
        // getDialog is non-null here only because the fragment is shown as a dialog through show.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.windowAnimations = R.style.Anim_fade;
        getDialog().getWindow().setAttributes(params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.know_btn);
        confirmButton.setOnClickListener(v -> onConfirmClick(v) );
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the transaction or from showing is swallowed, and the
        // dialog is simply not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
