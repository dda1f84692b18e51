/*
 * Shows a fixed-size tip dialog with two buttons and a transparent window background. The pay
 * button only closes it. The wait button closes it and then passes the click to the listener set
 * through setListener, if one is set.
 */
package com.nortatec.app.pay;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;


public class PayTipDialogFragment extends DialogFragment {

    /**
     * Optional; only the wait button reaches it.
     */
    private ClickListener listener;

    public static PayTipDialogFragment newInstance() {
        PayTipDialogFragment fragment = new PayTipDialogFragment();
        return fragment;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sizing happens here because the dialog window exists by onStart. ColorDrawable(0) makes the
     * window background fully transparent, and the size is fixed at 254 by 334 dp converted to
     * pixels. Without a window or an activity, the method returns early and the default size
     * stays.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dp2px(getContext(), 254.0F);
        params.height = DimenUtils.dp2px(getContext(), 334.0F);
        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before content is set, so this runs before
        // inflating.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_pay_tip_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView pay = view.findViewById(R.id.tv_pay);
        pay.setOnClickListener((OnViewClickListener) this::onPayClicked);
        ThemeViews.setBackgroundTint(pay, R.color.intensify);
        view.findViewById(R.id.tv_wait).setOnClickListener((OnViewClickListener) this::onWaitClicked);
    }

    private void onPayClicked(View v) {
        dismiss();
    }

    /**
     * Dismisses before notifying, so the listener runs while this dialog is already closing.
     */
    private void onWaitClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Receives the wait button's view.
     */
    public interface ClickListener {
        void onClick(View v);
    }
}
