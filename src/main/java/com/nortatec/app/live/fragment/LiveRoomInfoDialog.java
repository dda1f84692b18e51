/*
 * Dialog that shows a live room host's avatar, name, fan count and introduction, with a button to
 * focus the host. The room model travels in the arguments under "data"; it is read in onCreate and
 * bound to the views once they are created. Tapping the button hides it and sends a focus request.
 * Success shows a toast, raises the displayed fan count by one and notifies the optional listener,
 * while failure shows the button again.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.R;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.LiveMemberModel;
import com.nortatec.app.live.bean.LiveRoomModel;

/**
 * 直播间信息弹窗
 */
public class LiveRoomInfoDialog extends DialogFragment {

    private ImageView avatarView;
    private TextView nameView;
    private TextView fansView;
    private TextView introView;
    private Button focusButton;

    private LiveRoomModel roomModel;
    /**
     * Optional; it is called only after a successful focus request.
     */
    private LiveRoomInfoDialog.OnLiveRoomFocusListener focusListener;

    public LiveRoomInfoDialog() {
    }

    public void setFocusListener(OnLiveRoomFocusListener focusListener ) {
       this.focusListener = focusListener;
    }

    public static LiveRoomInfoDialog newInstance(LiveRoomModel roomModel) {
        LiveRoomInfoDialog dialog = new LiveRoomInfoDialog();
        Bundle args = new Bundle();
        // The model must be Serializable to go into the arguments, which also survive the dialog
        // being recreated.
        args.putSerializable("data", roomModel);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            roomModel = (LiveRoomModel) getArguments().getSerializable("data");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window styling waits for onStart, when the dialog window exists; without a dialog or a
        // window, the defaults stay.
        if(getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // 设置背景
        window.setBackgroundDrawableResource(R.drawable.background_white_6);
        // 设置宽度
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 80% of the screen. Example: a screen 1080 pixels wide gives 864.
        attributes.width = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attributes);
        // 添加弹入弹出动画
        window.setWindowAnimations(android.R.style.Animation_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getDialog() != null) {
            // The title bar has to be removed before the content view is set, which is why it
            // happens here and not later.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_live_room_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindData();
    }

    private void initViews(@NonNull View view) {
        view.findViewById(R.id.iv_finish).setOnClickListener(v -> onCloseClick(v));
        focusButton = view.findViewById(R.id.btn_live_focus);
        focusButton.setOnClickListener(v -> onFocusClick(v));
        avatarView = view.findViewById(R.id.iv_live_avatar);
        nameView = view.findViewById(R.id.tv_live_name);
        fansView = view.findViewById(R.id.tv_fans_numbers);
        introView = view.findViewById(R.id.tv_live_introduce);

        focusButton = view.findViewById(R.id.btn_live_focus);

        // 应用主题颜色
        ThemeViews.setBackgroundTint(focusButton, R.color.intensify);
        // Button colours come from the theme helper, so they follow the active skin.
        ThemeViews.setTextColorState(focusButton, R.color.white);

    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onFocusClick(View v) {
        // INVISIBLE rather than GONE keeps the layout from shifting while the request runs, and it
        // blocks repeated taps.
        focusButton.setVisibility(View.INVISIBLE);
        focus();
    }

    private void bindData() {
        // Without a room or a member, the views keep their layout defaults.
        if(roomModel == null || roomModel.getLiveMember() == null) {
            return;
        }
        LiveMemberModel member = roomModel.getLiveMember();
        ImageLoader2.with(this)
                .load(member.getAvatar())
                .circleCrop()
                .into(avatarView);
        nameView.setText(member.getUserName());
        // fans
        showFansCount(member.getFocusNumber());

        introView.setText(member.getLiveIntroduction());

        // focus
        if(isFocused()) {
            focusButton.setVisibility(View.GONE);
        } else {
            focusButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFocused() {
        // Only the value 1 counts as focused.
        return roomModel != null && roomModel.getIsFocus() == 1;
    }

    private void showFansCount(int count) {
        if(fansView != null) {
            String numberText = String.valueOf(count);
            String fansContent = getString(R.string.live_fans_number, numberText);
            fansView.setText(highlightText(fansContent, numberText));
        }
    }

    private SpannableString highlightText(String content, String target) {
        // Colours the first occurrence of the number in the formatted text. The string resource
        // must contain the number text, otherwise indexOf returns -1.
        int start = content.indexOf(target);
        int end = start + target.length();
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(ThemeViews.getColor(requireContext(),
                R.color.intensify)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void focus() {
        // Requires roomModel; the success path also reads its live member.
        String memberId = String.valueOf(this.roomModel.getLiveMemberId());
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .focusLive(memberId, 1)
                .enqueue(new ToastResponseCallback<Object>(this) {

                    @Override
                    protected void showSuccess(@NonNull Context context,
                                               String reponseBody,
                                               Object o) {
                        // A non-empty response body is used as the toast text; otherwise a default
                        // success message is shown.
                        ToastUtil.showShort(getActivity(),
                                TextUtils.isEmpty(reponseBody) ? getString(R.string.live_focus_success)
                                        : reponseBody);
                        // 修改粉丝数量
                        showFansCount(LiveRoomInfoDialog.this.roomModel.getLiveMember().getFocusNumber() + 1);
                        // 通知关注成功
                        if(focusListener != null) {
                            focusListener.onLiveRoomFocus();
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context,
                                             String errorMessage) {
                        super.showError(context, errorMessage);
                        // On failure the button reappears so the user can try again.
                        focusButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context,
                                                     int errorCode,
                                                     String msg,
                                                     Object o,
                                                     boolean displayTip,
                                                     boolean displayAlert) {
                        super.showBusinessError(context, errorCode, msg, o, displayTip, displayAlert);
                        focusButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 房间关注监听
     */
    public interface OnLiveRoomFocusListener {
        /**
         * Called on the listener after the server accepts a focus request.
         */
        void onLiveRoomFocus();
    }
}
