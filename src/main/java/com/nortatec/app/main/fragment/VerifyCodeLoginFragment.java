/*
 * Drives a four-box verification-code screen that either logs a phone number in or, when a union
 * id is passed, binds that phone to it. Text watchers keep one character per box and move focus
 * forward, backspace listeners step back to the earlier box, and once all four boxes hold a
 * character the code goes to the hosting UserLoginActivity. A single CodeCountDownTimer, held in
 * countDownTimer and replaced on every restart, counts down the 30-second wait on timeTipsView.
 * When it ends it offers a voice code, and requesting one starts a call countdown and opens
 * VoiceVerifyCodeDialog. Views are looked up in initViews, so the other helpers rely on
 * onViewCreated having run first.
 */
package com.nortatec.app.main.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.SpanUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.widget.RoundBackgroundSpan;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.UserLoginActivity;
import com.nortatec.app.main.api.AppApi;

import java.lang.ref.WeakReference;

/**
 * @desc 验证码登录
 */
public class VerifyCodeLoginFragment extends BaseFragment implements TextView.OnEditorActionListener, OnViewClickListener {

    public static final String TAG = "d";

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the values come back from
     * the arguments when the fragment is re-created.
     */
    private static final String ARG_PHONE = "EXTRA_DATA_PHONE";
    private static final String ARG_AREA_CODE = "EXTRA_DATA_AREA_CODE";
    private static final String ARG_UNION_ID = "EXTRA_DATE_UNIONID";

    private ImageButton backButton = null;
    private EditText codeEditText1 = null;
    private EditText codeEditText2 = null;
    private EditText codeEditText3 = null;
    private EditText codeEditText4 = null;
    private TextView callTipsView = null;
    private TextView pleaseTipView = null;
    private TextView timeTipsView = null;

    /**
     * Filled in onCreate; a null unionId selects the login flow and a non-null one the
     * phone-binding flow.
     */
    private String phone = null;
    private int areaCode = 0;
    private String unionId = null;

    /**
     * Moves focus back one box on backspace. The first constructor argument is the box this
     * listener is attached to, and the second is the box before it, as wired in setupTextWatchers.
     */
    private static class BackspaceKeyListener implements  View.OnKeyListener{

        private boolean delArmed;
        private EditText previousEdit;
        private EditText nextEdit;

        public BackspaceKeyListener(EditText previousEdit, EditText nextEdit){
            this.previousEdit = previousEdit;
            this.nextEdit = nextEdit;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(previousEdit != null && nextEdit != null) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN)
                        delArmed = previousEdit.getText().length() == 0;
                    if (event.getAction() == KeyEvent.ACTION_UP && delArmed) {
                        //back action
                        nextEdit.requestFocus();
                        // Putting the cursor at the end of the earlier box lets the next backspace
                        // delete its character.
                        nextEdit.setSelection(nextEdit.getText().length());
                        return true;
                    }
                }
            }
            // Other keys, and backspaces on a non-empty box, fall through to normal handling.
            return false;
        }
    }

     /**
      * Invoked at the end of CodeCountDownTimer.onFinish, after the voice-code link has been
      * written.
      */
     interface CountDownFinishListener {
        void countDownFinish();
    }

    /**
     * Writes the remaining seconds into a tip view on each tick and, on finish, replaces them with
     * a clickable offer to send a voice code. It is an inner class so onFinish can reach the
     * fragment's context and requestVerifyCode.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * Held weakly so a pending timer does not keep a discarded view alive; once it is cleared,
         * the next tick or finish cancels the timer.
         */
        private WeakReference<TextView> tipViewRef;
        private int areaCode;
        private String phone;
        /**
         * A string resource formatted with the seconds and the phone text, or 0 to show only the
         * seconds, such as 12s.
         */
        private int messageRes;
        private CountDownFinishListener listener = null;

        public CodeCountDownTimer(TextView tipView, int areaCode, String phone, @StringRes int messageRes, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tipViewRef = new WeakReference<>(tipView);
            this.areaCode  = areaCode;
            this.phone  = phone;
            this.messageRes = messageRes;
        }

        public CodeCountDownTimer(TextView tipView, int areaCode, String phone, @StringRes int messageRes, long millisInFuture, long countDownInterval, CountDownFinishListener listener) {
            super(millisInFuture, countDownInterval);
            tipViewRef = new WeakReference<>(tipView);
            this.areaCode  = areaCode;
            this.phone  = phone;
            this.messageRes = messageRes;
            this.listener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tipViewRef.get() == null) {
                cancel();
                return;
            }
            // Integer division truncates: 30100 ms left reads 30 and 29999 reads 29, so the first
            // tick, a few milliseconds after start, still shows 30.
            int second = (int) ( millisUntilFinished /  1000);
            TextView codeTipView = tipViewRef.get();
            String phoneStr = "";
            if(!TextUtils.isEmpty(phone)) {
                // For example, area code 1 and phone 5550100 give "+1 5550100"; an empty phone
                // leaves the text empty.
                phoneStr = "+" + areaCode + " "+ phone ;
            }
            codeTipView.setText( messageRes == 0 ? second + "s" : codeTipView.getContext().getString(messageRes, second, phoneStr));
        }

        @Override
        public void onFinish() {
            if (tipViewRef.get() == null) {
                cancel();
                return;
            }
            TextView codeTipView = tipViewRef.get();
            // The text is the no-receive tip, a space and the call text; only the call-text part
            // gets the click handler and the rounded background.
            String tips = context.getResources().getString(R.string.no_receive_verify_code);
            String spaceStr = context.getResources().getString(R.string.space);
              String  callText = context.getResources().getString(R.string.send_voice_verify_code);
              String text = tips + spaceStr + callText;
            SpannableString spannableString = new SpannableString(text);
            // A tap on the call text requests a voice code (type 2).
            SpanUtils.setClickableSpan(spannableString, callText, -1, v -> onVoiceCodeClick(v));
            int radius = DimenUtils.dp2px(codeTipView.getContext(), 2.0F);
            int paddingVertical = DimenUtils.dp2px(codeTipView.getContext(), 20.0F);
            int  paddingHorizontal = DimenUtils.dp2px(codeTipView.getContext(), 6.0F);
            RoundBackgroundSpan roundedSpan = new RoundBackgroundSpan(ContextCompat.getColor(codeTipView.getContext(), R.color.primary), -1, radius, paddingVertical, paddingHorizontal);
            SpanUtils.setSpan(spannableString, roundedSpan, callText);
            codeTipView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
            // highlight colour hides the tap highlight.
            codeTipView.setMovementMethod(LinkMovementMethod.getInstance());
            codeTipView.setHighlightColor(ContextCompat.getColor(codeTipView.getContext(), android.R.color.transparent));
            // In the call flow this runs showCountdownFailed, which clears timeTipsView again, so
            // the voice link remains only after the SMS countdown.
            if( listener != null){
                listener.countDownFinish();
            }

        }

        private void onVoiceCodeClick(View v) {
            requestVerifyCode(VerifyCodeLoginFragment.this.phone, VerifyCodeLoginFragment.this.areaCode, 2);
        }
    }

    /**
     * Keeps each box to one character and moves focus forward. The first argument is the box being
     * watched, and the second is the box to move to, null for the last one.
     */
    private class CodeTextWatcher implements  TextWatcher{
        private EditText previousEdit;
        private EditText nextEdit;
        private boolean textAdded;
        public CodeTextWatcher(EditText previousEdit, EditText nextEdit){
            this.previousEdit = previousEdit;
            this.nextEdit = nextEdit;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            // In the TextWatcher contract this fourth argument is the length of the incoming text,
            // so textAdded is true when text is typed or pasted and false for a pure deletion,
            // which must not advance focus.
            textAdded = count > 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit replaces an earlier error shown through showTip with the normal prompt.
            pleaseTipView.setText(R.string.login_input_check_code_tip);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textAdded) {
                // Keeps only the newest character: a box holding 3 that receives 7 becomes 37, and
                // deleting index 0 leaves 7.
                if(s.length() > 1){
                    if(previousEdit != null)
                        previousEdit.removeTextChangedListener(this);
                    s.delete(0, 1);
                    if(previousEdit != null)
                        previousEdit.addTextChangedListener(this);
                }
                // The last box has no next box, so focus stays there.
                if(nextEdit != null) {
                    nextEdit.requestFocus();
                    nextEdit.setSelection(nextEdit.getText().length());
                }
            }

            if (!isCodeComplete()){
                return;
            }

            // Submission is posted 100 ms later. It also fires when a character is replaced in an
            // already full code, since that edit keeps all four boxes non-empty.
            getHandler().postDelayed(this::autoSubmit , 100);
        }

        private void autoSubmit() {
            // The host must be a UserLoginActivity; with a unionId the code binds the phone,
            // otherwise it logs in.
            if (unionId != null) {
                if (getActivity() != null)
                ((UserLoginActivity) getActivity()).bindPhoneByVerifyCode(phone, areaCode, getCode(), unionId);
            } else {
                if (getActivity() != null)
                ((UserLoginActivity) getActivity()).loginByVerifyCode(phone, areaCode, getCode());
            }
        }

    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * @param phone The phone number.
     * @param areaCode The phone area code.
     * @return A new instance of  VerifyCodeLoginFragment.
     */
    public static VerifyCodeLoginFragment newInstance(String phone, int areaCode, String unionId) {
        VerifyCodeLoginFragment fragment = new VerifyCodeLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putInt(ARG_AREA_CODE, areaCode);
        // A null unionId means login and a non-null one means binding; onCreate reads the same
        // value back.
        args.putString(ARG_UNION_ID, unionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_code_login;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments fall back to an empty phone and area code 0, and unionId stays
            // null.
            phone = getArguments().getString(ARG_PHONE, "");
            areaCode = getArguments().getInt(ARG_AREA_CODE, 0);
            unionId = getArguments().getString(ARG_UNION_ID, null);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the view fields must be found before listeners, watchers and the
        // countdown use them.
        initViews(view);
        bindListeners();
        setupTextWatchers();
        startCodeCountdown();
    }

    private void initViews(View view) {
        backButton = (ImageButton) view.findViewById(R.id.iv_back);
        codeEditText1 =  (EditText) view.findViewById(R.id.edit_text_1);
        codeEditText2 =  (EditText) view.findViewById(R.id.edit_text_2);
        codeEditText3 =  (EditText) view.findViewById(R.id.edit_text_3);
        codeEditText4 =  (EditText) view.findViewById(R.id.edit_text_4);
        callTipsView = (TextView) view.findViewById(R.id.tv_call_tips);
        pleaseTipView = (TextView) view.findViewById(R.id.tv_please_tip);
        timeTipsView = (TextView) view.findViewById(R.id.tv_time_tips);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        callTipsView.setOnClickListener(this);
        codeEditText1.setOnEditorActionListener(this);
        codeEditText2.setOnEditorActionListener(this);
        codeEditText3.setOnEditorActionListener(this);
        codeEditText4.setOnEditorActionListener(this);
    }
    private void focusInput() {
        showKeyboard();
    }

    private void setupTextWatchers() {
        getHandler().postDelayed( () -> focusInput() ,300);

        codeEditText1.addTextChangedListener(new CodeTextWatcher(codeEditText1, codeEditText2));
        codeEditText2.addTextChangedListener(new CodeTextWatcher(codeEditText2, codeEditText3));
        codeEditText3.addTextChangedListener(new CodeTextWatcher(codeEditText3, codeEditText4));
        codeEditText4.addTextChangedListener(new CodeTextWatcher(codeEditText4, null));


        // Box 1 gets no backspace listener because no box comes before it.
        codeEditText2.setOnKeyListener(new BackspaceKeyListener(codeEditText2, codeEditText1));

        codeEditText3.setOnKeyListener(new BackspaceKeyListener(codeEditText3, codeEditText2));

        codeEditText4.setOnKeyListener(new BackspaceKeyListener(codeEditText4, codeEditText3));

    }

    private void showKeyboard() {
        codeEditText1.setFocusable(true);
        codeEditText1.setFocusableInTouchMode(true);
        codeEditText1.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(codeEditText1, 0);
    }

    private boolean isCodeComplete() {
        // Trimming means whitespace-only boxes count as empty.
        return !TextUtils.isEmpty(codeEditText1.getText().toString().trim())
                && !TextUtils.isEmpty(codeEditText2.getText().toString().trim())
                && !TextUtils.isEmpty(codeEditText3.getText().toString().trim())
                && !TextUtils.isEmpty(codeEditText4.getText().toString().trim());
    }

    private String getCode() {
        // Joins the trimmed boxes in order, so boxes holding 1, 2, 3 and 4 give 1234.
        return codeEditText1.getText().toString().trim()
                + codeEditText2.getText().toString().trim()
                + codeEditText3.getText().toString().trim()
                + codeEditText4.getText().toString().trim();
    }

    private void shakeView(View view) {
        // Moves 100 px right, then 100 px left of the start, then back, over 200 ms; the values
        // are raw pixels, not dp.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 100 , -100,0);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(200);
        animator.start();
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Both public methods show the text in pleaseTipView with a shake and a 100 ms vibration; the
     * next edit in any box restores the prompt.
     */
    public void showTip(String tips) {
        showTipAndShake(tips);
    }

    public void showHint(String hint) {
        showTipAndShake(hint);
    }

    private void showTipAndShake(final String tip) {
        // Returns without effect while initViews has not assigned the view yet.
        if (pleaseTipView == null) return;
        pleaseTipView.setText(tip);
        shakeView(pleaseTipView);
    }
    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (R.id.tv_call_tips == id) {
            String callTipsText = callTipsView.getText().toString();
            // Only the two failure texts set by showCountdownFailed make this view open the
            // contact page. While it shows the waiting-for-call text, a tap does nothing.
            if (getResources().getString(R.string.login_verify_code_fail).equals(callTipsText) || getResources().getString(R.string.login_binding_phone_failed).equals(callTipsText)) {
                RouteUtils.createPostcardFromUrl("/main/ContactUs").navigation(context);
            }

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int id = v.getId();
        if (R.id.edit_text_1 == id) {
            // Only box 1 handles Next; boxes 2 and 3 return false, so the default editor action
            // applies to them.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                codeEditText2.requestFocus();
                codeEditText2.setSelection(codeEditText2.getText().length());
                return true;
            }
        } else if (R.id.edit_text_2 == id) {

        } else if (R.id.edit_text_3 == id) {

        } else if (R.id.edit_text_4 == id) {
            // "Send" on the last box binds the phone when unionId is set, otherwise logs in.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (isCodeComplete()) {
                    if (getActivity() != null && unionId != null)
                        ((UserLoginActivity)getActivity()).bindPhoneByVerifyCode(phone, areaCode, getCode(), unionId);
                    else if (getActivity() != null)
                        ((UserLoginActivity)getActivity()).loginByVerifyCode(phone, areaCode, getCode());
                } else {
                    ToastUtil.showShort(v.getContext(), R.string.login_input_check_code_tip);
                }
                // An incomplete code shows a toast instead, and either way true is returned so the
                // Send action is consumed.
                return true;
            }
        }
        return false;
    }

    /**
     * 请求验证码
     * @param phone The phone number.
     * @param areaCode The phone area code.
     * @param type  2 语音验证码
     */
    private void requestVerifyCode(String phone, int areaCode, int type){
        // Sends the phone, the type, a constant 1 and the area code as a string; the only caller
        // here passes type 2 for a voice code.
        HttpRetrofitManager.getInstance().createService(AppApi.class)
                .sendSmsCode(phone, type, 1, String.valueOf(areaCode))
                .enqueue(new ToastResponseCallback<Object>(this) {


                    @Override
                    protected void showSuccess(@NonNull Context context, String response, Object object) {
                        // On success the prompt is restored. Any type other than 2 restarts the
                        // SMS countdown, while type 2 starts the call countdown and shows the
                        // voice-code dialog.
                        pleaseTipView.setText(R.string.login_input_check_code_tip);
                        if(type != 2) {
                            startCodeCountdown();
                        } else {
                            startCallCountdown();
                            VoiceVerifyCodeDialog letterDialog = VoiceVerifyCodeDialog.newInstance();
                            letterDialog.show(getFragmentManager(),VoiceVerifyCodeDialog.TAG);
                        }
                    }
                });
    }


    /**
     * The one running timer: every start path cancels the previous one first, so two timers never
     * write to timeTipsView.
     */
    private CodeCountDownTimer countDownTimer = null;

    private void startCodeCountdown() {
        cancelCountdown();
        // The empty phone keeps the phone text empty in onTick; 30100 ms at 1000 ms ticks counts
        // down from 30.
        countDownTimer = new CodeCountDownTimer(timeTipsView, areaCode, "", R.string.wait_verify_code_tips, 30100, 1000);
        countDownTimer.start();
    }

    private void startCallCountdown() {
        cancelCountdown();
        // Formatted with the area code and phone. The tip turns white while waiting, and the timer
        // shows bare seconds because messageRes is 0.
        String waringMsg = getResources().getString(R.string.wait_call_tips, areaCode, phone);
        callTipsView.setText(waringMsg);
        callTipsView.setTextColor(getResources().getColor(R.color.white));
        countDownTimer = new CodeCountDownTimer(timeTipsView, areaCode, phone, 0, 30100, 1000, () -> showCountdownFailed());
        countDownTimer.start();
    }

    private void showCountdownFailed() {
        // The failure text depends on the flow, and doClick compares against these same two
        // strings to decide whether a tap opens the contact page.
        if(unionId == null) {
            callTipsView.setText(R.string.login_verify_code_fail);
        } else {
            callTipsView.setText(R.string.login_binding_phone_failed);
        }
        callTipsView.setTextColor(getResources().getColor(R.color.accent));
        // Clears the voice-code link that onFinish has just written.
        timeTipsView.setText("");
    }
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so no tick or finish runs against the destroyed views.
        cancelCountdown();
    }
}
