/*
 * Confirms a cash withdrawal with an SMS code. The arguments carry the card number, branch name,
 * amount, mobile number and wallet type. As soon as the view exists, a code is requested. Success
 * stores the returned message order number and starts a two-minute countdown shown in the
 * remaining-time label. Failure turns that label back into a tappable "send" prompt. Confirm
 * submits the typed code together with that order number; on success the dialog closes and the app
 * navigates to the withdrawal detail route. The fields canResend, countDownTimer and
 * messageOrderNo are shared by the send, resend, countdown and dismiss paths, and dismissal always
 * stops the countdown.
 */
package com.nortatec.app.person.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.countdown.CountDownTimerWithListener;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCashOutRequestModel;
import com.nortatec.app.person.http.model.request.WalletCashOutSendSmsRequestModel;
import com.nortatec.app.person.http.model.response.WalletMobileSmsModel;
import com.nortatec.app.person.util.WalletUtils;

import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: CashOutDialog
 * @Description: 提现短信验证弹层
 */
public class CashOutDialog extends DialogFragment implements DialogInterface.OnDismissListener, CountDownTimerWithListener.TickListener {

    private String cardNo;
    private String cashAmount;
    private String cashType;

    private String mobile;
    private String branchName;
    /**
     * Set from the send-SMS response and sent back with the withdrawal request, tying the entered
     * code to that SMS; set to an empty string when the response carries no data.
     */
    private String messageOrderNo;

    private EditText verifyCodeInput;
    private TextView remainingTimeView;
    private ProgressBar progressBar;
    private ProgressBar submitProgressBar;
    private Button confirmButton;

    /**
     * Non-null only while a countdown runs; startCountDown does nothing if one exists, and
     * cancelCountDown clears it so a later send can start a new one.
     */
    private CountDownTimerWithListener countDownTimer;
    /**
     * Gates taps on the remaining-time label; it is cleared when a resend starts and when a send
     * succeeds, and set again on send failure, countdown end or dismissal.
     */
    private boolean canResend;

    /**
     * All five values go into the arguments bundle under the keys read back in onCreate.
     */
    public static CashOutDialog newInstance(String cardNo, String branchName, String cashAmount, String mobile, String cashType) {
        CashOutDialog fragment = new CashOutDialog();
        Bundle args = new Bundle();
        args.putString("takeCashAcctNo", cardNo);
        args.putString("acctOpenBranchName", branchName);
        args.putString("cashAmt", cashAmount);
        args.putString("mobile", mobile);
        args.putString("type", cashType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardNo = getArguments().getString("takeCashAcctNo", "");
            branchName = getArguments().getString("acctOpenBranchName", "");
            cashAmount = getArguments().getString("cashAmt", "");
            mobile = getArguments().getString("mobile", "");
            // The type is read with a null default, so a missing type is sent as null in both
            // requests.
            cashType = getArguments().getString("type", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 使对话框大小宽度占屏幕宽的90%
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // Uses a drawable resource as the window background in place of the default dialog frame.
        window.setBackgroundDrawableResource(R.drawable.background_white_6);
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 90 percent of the screen, for example (int)(0.9 * 1080) = 972 pixels on a
        // 1080-pixel-wide display.
        layoutParams.width = (int) (0.9 * displayMetrics.widthPixels);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        // Outside touches do not close the dialog, and this fragment is registered as the dismiss
        // listener so onDismiss can stop the countdown.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnDismissListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.layout_wallet_cash_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before sendSmsCode, which toggles progressBar and remainingTimeView.
        initViews(view);
        // 一进来就发送短信
        sendSmsCode();
    }

    private void initViews(@NonNull View v) {
        verifyCodeInput = v.findViewById(R.id.et_verify_code);
        remainingTimeView = v.findViewById(R.id.tv_remaining_time);
        progressBar = v.findViewById(R.id.progress_bar);
        confirmButton = v.findViewById(R.id.btn_confirm);
        submitProgressBar = v.findViewById(R.id.progress_bar_submit);
        // The submit spinner starts hidden and is shown only while a withdrawal request is in
        // flight.
        submitProgressBar.setVisibility(View.GONE);
        v.findViewById(R.id.iv_close).setOnClickListener(v1 ->
                onCloseClick(v1));
        confirmButton.setOnClickListener(v1 ->
                onConfirmClick(v1));
        TextView amountView = v.findViewById(R.id.tv_amount);
        TextView mobileView = v.findViewById(R.id.tv_send_sms_mobile);
        // 提现额度
        amountView.setText(String.format("¥%s", cashAmount));
        // 手机号
        mobileView.setText(maskMobile(mobile));
        // 初始化可重发状态
        canResend = true;
        // The label is hidden while a send is in progress, so the first tap can only come after
        // the initial request finishes.
        remainingTimeView.setOnClickListener(v1 ->
                onResendClick(v1));
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 确定按钮点击
     */
    private void onConfirmClick(View v) {
        String verifyCode = verifyCodeInput.getText().toString();
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShort(getContext(), "请输入验证码");
            return;
        }
        submitCashOut(verifyCode);
    }

    /**
     * 重发验证码按钮点击
     */
    private void onResendClick(View v) {
        // After starting a resend the flag is cleared at once, so repeated taps are ignored until
        // the send fails or the countdown ends.
        if (canResend) {
            sendSmsCode();
            canResend = false;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Without a card number or an amount no SMS can be requested, so the dialog shows a toast
        // and closes.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cashAmount)) {
            ToastUtil.showShort(getContext(), "提现账户和提现金额不能为空");
            dismiss();
            return;
        }
        // 显示正在发送
        showSendingProgress();
        WalletCashOutSendSmsRequestModel requestModel = new WalletCashOutSendSmsRequestModel();
        requestModel.setType(cashType);
        requestModel.setBankCardNo(cardNo);
        requestModel.setTranAmt(cashAmount);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .sendCashOutSms(requestModel)
                .enqueue(new ToastResponseCallback<WalletMobileSmsModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, WalletMobileSmsModel data) {
                        // 发送成功
                        if (data != null) {
                            // The order number is kept for submitCashOut.
                            messageOrderNo = data.getMessageOrderNo();
                        } else {
                            messageOrderNo = "";
                        }
                        // Resending stays blocked for the whole countdown.
                        canResend = false;
                        // 隐藏正在发送标志
                        hideSendingProgress();
                        // 启动倒计时
                        startCountDown();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        // Both failure paths do the same thing: stop the spinner and restore the
                        // "send" label with resending allowed, so the user can try again.
                        super.showError(context, msg);
                        // 隐藏正在发送标志
                        hideSendingProgress();
                        // 重置可重发状态
                        resetResendState();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletMobileSmsModel data, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        // 隐藏正在发送标志
                        hideSendingProgress();
                        // 重置可重发状态
                        resetResendState();
                    }
                });
    }

    /**
     * 提交提现申请
     */
    private void submitCashOut(String verifyCode) {
        // The confirm button is disabled before the request so a second tap cannot submit twice.
        setSubmitting(true);
        WalletCashOutRequestModel requestModel = new WalletCashOutRequestModel();
        requestModel.setType(cashType);
        requestModel.setCashAmt(cashAmount);
        // Uses the order number from the most recent successful SMS.
        requestModel.setMessageOrderNo(messageOrderNo);
        requestModel.setTakeCashAcctNo(cardNo);
        requestModel.setMessageCheckCode(verifyCode);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .cashOut(requestModel)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object data) {
                        // 关闭弹层
                        CashOutDialog.this.dismiss();
                        setSubmitting(false);
                        // 跳转到账户详情
                        Map<String, Object> params = WalletUtils.createTypeMap(cashType);
                        params.put("acctOpenBranchName", branchName);
                        params.put("takeCashAcctNo", cardNo);
                        params.put("cashAmt", cashAmount);
                        String url = RouteParser.getInstance().appendParams("/person/Wallet/CashOutAccountDetail", params);
                        RouteUtils.createPostcardFromUrl(url).navigation(getContext());
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        super.showError(context, msg);
                        // On either failure the button comes back with its text so the user can
                        // retry with the same or a new code.
                        setSubmitting(false);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, Object data, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        setSubmitting(false);
                    }
                });
    }

    /**
     * 设置提交中状态
     * @param enable 是否正在提交
     */
    private void setSubmitting(boolean enable) {
        // Returns quietly when the views are not bound yet.
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(!enable);
        if (submitProgressBar != null) {
            // While submitting, the button text is blanked and the spinner shows in its place;
            // afterwards the confirm text is restored.
            confirmButton.setText(enable ? "" : getString(R.string.confirm));
            submitProgressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 手机号脱敏处理
     * @param mobile 原手机号
     * @return 脱敏之后的手机号
     */
    private String maskMobile(String mobile) {
        // An empty number gives an empty string, and numbers shorter than 7 characters are shown
        // unmasked.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first three characters, replaces characters 4 to 7 with four asterisks and
        // keeps the rest, for example "12345678901" becomes "123****8901".
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 显示正在发送的时候的图标等
     */
    private void showSendingProgress() {
        if (progressBar != null) {
            // The spinner and the remaining-time label take turns, so the label is hidden while
            // the spinner shows.
            progressBar.setVisibility(View.VISIBLE);
            if (remainingTimeView != null) {
                // 隐藏等待时间文字
                remainingTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏正在发送的时候的图标等
     */
    private void hideSendingProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            if (remainingTimeView != null) {
                // 显示等待时间文字
                remainingTimeView.setVisibility(View.VISIBLE);
                // The label is blanked so nothing stale shows before the first countdown tick
                // writes the seconds.
                remainingTimeView.setText("");
            }
        }
    }

    /**
     * 重置可重发状态
     */
    private void resetResendState() {
        // Used after a failed send: it allows resending and shows the send prompt text.
        canResend = true;
        if (remainingTimeView != null) {
            remainingTimeView.setVisibility(View.VISIBLE);
            remainingTimeView.setText(R.string.wallet_send_sms);
        }
    }

    /**
     * 启动短信倒计时
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            // Runs for 120200 ms with one tick per second; onTick truncates to whole seconds, so
            // 120200 ms shows "120s" and 119150 ms shows "119s".
            countDownTimer = new CountDownTimerWithListener(120_200L, 1_000L);
            countDownTimer.setTickListener(this);
            countDownTimer.start();
        }
    }

    /**
     * 取消短信倒计时
     */
    private void cancelCountDown() {
        // Always allows resending again, but the label is reset only if a timer was actually
        // running.
        canResend = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // 显示发送短信文字
            if (remainingTimeView != null) {
                remainingTimeView.setVisibility(View.VISIBLE);
                remainingTimeView.setText(R.string.wallet_send_sms);
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (remainingTimeView != null) {
            // Remaining milliseconds are divided by 1000 and truncated, so 5999 ms is shown as
            // "5s".
            remainingTimeView.setText(String.format(Locale.getDefault(), "%ds", (int) (millisUntilFinished / 1_000)));
        }
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the timer is cleared and the send prompt returns, which permits
        // another resend.
        cancelCountDown();
    }

    /**
     * 对话框隐藏时回调
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cancelling here keeps timer ticks from updating the label after the dialog has gone.
        super.onDismiss(dialog);
        // 停止发送短信的定时器
        cancelCountDown();
    }
}
