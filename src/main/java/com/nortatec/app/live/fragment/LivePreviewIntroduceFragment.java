/*
 * Shows a live member's text introduction in a single TextView. onCreate reads a Serializable
 * LiveMemberModel from the "liveMember" argument, and onViewCreated, which runs after it, fills
 * the view.
 */
package com.nortatec.app.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.live.R;
import com.nortatec.app.live.R2;
import com.nortatec.app.live.bean.LiveMemberModel;

@Route(path = "/live/Live/Preview/Introduce")
public class LivePreviewIntroduceFragment extends BaseFragment {
    @BindView(R2.id.tv_live_introduce)
    TextView textView;
    
    private LiveMemberModel liveMember;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveMember = (LiveMemberModel) getArguments().getSerializable("liveMember");
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_preview_introduce;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing model or a null introduction clears the text instead of setting a value.
        if (liveMember == null || liveMember.getLiveIntroduction() == null) {
            textView.setText("");
            return;
        }
        textView.setText(liveMember.getLiveIntroduction());
    }
}
