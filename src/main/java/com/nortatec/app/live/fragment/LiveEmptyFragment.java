/*
 * Shows a placeholder page whose only control is a close icon; a tap on it hands a back press to
 * the host activity, so that activity's own back handling decides what closes. The layout is
 * supplied to BaseFragment through getLayoutId.
 */
package com.nortatec.app.live.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.widget.ClickHelper;
import com.nortatec.app.live.R;

public class LiveEmptyFragment extends BaseFragment {

    public static LiveEmptyFragment newInstance() {
        LiveEmptyFragment fragment = new LiveEmptyFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frage_live_detail_item_vp_empty;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast makes the lambda implement ClickHelper.OnViewClickListener rather than plain
        // View.OnClickListener.
        view.findViewById(R.id.iv_close).setOnClickListener((ClickHelper.OnViewClickListener) v -> onCloseClick(v));
    }

    private void onCloseClick(View view) {
        getHostActivity().onBackPressed();
    }
}
