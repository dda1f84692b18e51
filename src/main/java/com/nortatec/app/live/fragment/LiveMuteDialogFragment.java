/*
 * Offers a moderator four mute durations for one user in one room, in a dialog 80% of the screen
 * width. newInstance packs the user id, room id and nickname into the arguments, and onCreate
 * unpacks them. initViews wires the four options to onClick and titles the dialog with the
 * nickname. onClick refuses to act unless both ids are present, maps the tapped option to a
 * duration in seconds and calls muteUser. muteUser shows a progress bar during the request and
 * dismisses the dialog only on success.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.live.R;
import com.nortatec.app.live.api.LiveApi;

public class LiveMuteDialogFragment extends DialogFragment implements View.OnClickListener{



    /**
     * Same as show, under the name the live room calls.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public static LiveMuteDialogFragment newInstance(String uid, String roomid, String nickname) {
        LiveMuteDialogFragment fragment = new LiveMuteDialogFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate: "uid", "roomId" and "uname".
        bundle.putString("uid", uid);
        bundle.putString("roomId", roomid);
        bundle.putString("uname", nickname);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // The white drawable replaces the default dialog background.
        window.setBackgroundDrawableResource(R.drawable.background_white_6);
        WindowManager.LayoutParams attr = window.getAttributes();
        // Width is a fraction of the screen width; for example, a 1080 px wide screen gives
        // (int)(1080 * 0.8) = 864 px.
        attr.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(attr);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
    }

    private String userId;
    private String roomId;
    private String userName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // No defaults are given, so missing values stay null; onClick treats null and empty
            // alike.
            userId = getArguments().getString("uid");
            roomId = getArguments().getString("roomId");
            userName = getArguments().getString("uname");

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_mute_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private ProgressBar progressBar;
    private TextView titleView;

    private void initViews() {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.tv_mute1).setOnClickListener(this);
        getView().findViewById(R.id.tv_mute2).setOnClickListener(this);
        getView().findViewById(R.id.tv_mute3).setOnClickListener(this);
        getView().findViewById(R.id.tv_mute4).setOnClickListener(this);

        progressBar = getView().findViewById(R.id.progress_bar);
        // Hidden until muteUser starts a request.
        progressBar.setVisibility(View.GONE);

        titleView = getView().findViewById(R.id.tv_title);

        // Without a nickname the title is removed entirely rather than left blank.
        if (TextUtils.isEmpty(userName)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText("禁言用户: " + userName);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This check runs before the tapped option is identified, so any option tapped with a
        // missing id only shows the toast.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            ToastUtil.showLong(getContext(), "用户ID或者直播间ID为空");
            return;
        }
        if (R.id.tv_mute1 == id) {
            // Durations are in seconds: 5 * 60 = 300, 30 * 60 = 1800, and 7 * 24 * 60 * 60 =
            // 604800 (one week). The fourth option sends 0.
            muteUser(userId, roomId, 5 * 60);
        } else if (R.id.tv_mute2 == id) {
            muteUser(userId, roomId, 30 * 60);
        } else if (R.id.tv_mute3 == id) {
            muteUser(userId, roomId, 7 * 24 * 60 * 60);
        } else if (R.id.tv_mute4 == id) {
            muteUser(userId, roomId, 0);
        }
    }

    private void muteUser(String userId, String roomId, int interval) {
        // The bar is shown before the request, and every callback branch hides it again.
        progressBar.setVisibility(View.VISIBLE);
        HttpRetrofitManager.getInstance()
                .createService(LiveApi.class)
                .muteUser(userId, 1, 2, roomId, interval)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, Object data) {
                        ToastUtil.showShort(getContext(), "禁言成功");
                        progressBar.setVisibility(View.GONE);
                        // Only the success branch calls dismiss(); the failure branches just hide the
                        // progress bar.
                        LiveMuteDialogFragment.this.dismiss();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String message, Object data, boolean displayTip, boolean displayAlert) {
                        // After the base callback reports the error, the bar is hidden and the
                        // dialog stays open so another duration can be chosen.
                        super.showBusinessError(context, code, message, data, displayTip, displayAlert);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String message) {
                        super.showError(context, message);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
