/*
 * Login screen that takes a phone number and area code and, once the privacy clause is accepted,
 * asks the hosting UserLoginActivity to send a verification code. It also offers WeChat login and
 * a contact-us link. Views are found and click listeners bound in onViewCreated. Text watchers,
 * the initial area code and the clickable privacy text are set up later, in onActivityCreated. All
 * taps go through doClick, and the area code comes back from AreaCodeActivity through
 * onActivityResult.
 */
package com.nortatec.app.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.SpanUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.widget.SimpleTextWatcher;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.AreaCodeActivity;
import com.nortatec.app.main.activity.UserLoginActivity;

import java.util.Locale;

/**
 * 描述： 登录页面Fragment
 */
public class LoginFragment extends BaseFragment implements OnViewClickListener {
    public static final String TAG = "c";
    private Button verifyCodeBtn = null;
    private EditText phoneNumberEt = null;
    private TextView areaCodeTv = null;
    private TextView contactUsTv = null;
    private TextView wechatLoginTv = null;
    private TextView privacyTv = null;
    private CheckBox privacyCheckBox = null;

    /**
     * Request code matched in onActivityResult for the AreaCodeActivity result.
     */
    private static final int REQUEST_AREA_CODE = 100;

    /**
     * Area code sent with the number; it stays 86 until AreaCodeActivity returns another.
     */
    private int areaCode = 86;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views this setup touches have already been found.
        setupTextAndPrivacy();
    }

    /**
     * 初始化界面控件
     */
    private void initViews(View view) {
        verifyCodeBtn = (Button) view.findViewById(R.id.verify_code_btn);
        phoneNumberEt = (EditText) view.findViewById(R.id.phone_number_et);
        areaCodeTv = (TextView) view.findViewById(R.id.area_code_tv);
        contactUsTv = (TextView) view.findViewById(R.id.contact_us_tv);
        wechatLoginTv = (TextView) view.findViewById(R.id.wechat_login_tv);
        privacyTv = (TextView) view.findViewById(R.id.privacy_tv);
        privacyCheckBox = (CheckBox) view.findViewById(R.id.privacy_check_box);
    }

    /**
     * 监听界面控件点击事件
     */
    private void bindListeners() {
        verifyCodeBtn.setOnClickListener(this);
        areaCodeTv.setOnClickListener(this);
        contactUsTv.setOnClickListener(this);
        wechatLoginTv.setOnClickListener(this);
        // Replaces the listener set just above; taps still end in doClick.
        wechatLoginTv.setOnClickListener(v -> doClick(v));
    }

    private void setupTextAndPrivacy() {
        phoneNumberEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The verification button is enabled only while the number field has text.
                verifyCodeBtn.setEnabled(s.length() != 0);
            }
        });
        areaCodeTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String code = s.toString();
                // "+86" caps the number at 11 characters, and any other code at 20.
                if ("+86".equals(code)) {
                    phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    phoneNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
            }
        });
        // The watchers are registered first, so this initial "+86" already applies the
        // 11-character limit; the button starts disabled because the field is empty.
        areaCodeTv.setText(StringUtils2.concat("+", areaCode));
        verifyCodeBtn.setEnabled(false);

        // The privacy clause text is placed inside the agree_explain sentence and passed as the
        // clickable part, shown in the accent color, with onPrivacyClick as its handler.
        String notion = getString(R.string.clause_privacy);
        SpannableString contentString = SpanUtils.createClickableSpan(
                getString(R.string.agree_explain, notion),
                notion,
                ContextCompat.getColor(getContext(), R.color.accent),
                this::onPrivacyClick
        );
        privacyTv.setText(contentString);
        // LinkMovementMethod lets the clickable span receive taps; the transparent highlight hides
        // the pressed-state background.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    private void onPrivacyClick(View view) {
        // Builds the privacy page URL and opens it in the common WebView route through
        // EXTRA_DATA_URL.
        String url = WebRoutes.buildHtmlUrl("/pages/privacy");
        RouteUtils.createPostcardFromUrl("/common/WebView").withString("EXTRA_DATA_URL", url).navigation(context);
    }

    /**
     * Checks run in order. An empty trimmed number shows a toast, and an unchecked privacy box
     * shows a dialog naming the clause. Only after both checks pass is the host asked to send a
     * code, with 0 as the third argument.
     */
    private void sendVerifyCode() {
        String phone = phoneNumberEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getActivity(), R.string.login_input_mobile_hint);
            return;
        }
        // A missing checkbox does not block sending; only an unchecked one does.
        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.tips_read_clause, getString(R.string.clause_privacy)));
            return;
        }
        // The cast requires the host to be UserLoginActivity; a detached fragment skips the
        // request.
        if (getActivity() != null) {
            ((UserLoginActivity) getActivity()).verifyPhoneCode(phone, areaCode, 0);
        }
    }

    /**
     * Skips WeChat login when the fragment is detached; otherwise it hands the login to the host
     * activity.
     */
    private void onWechatLoginClick() {
        if (getActivity() != null) {
            ((UserLoginActivity) getActivity()).loginWithWechat();
        }
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (R.id.verify_code_btn == id) {
            sendVerifyCode();
        } else if (R.id.area_code_tv == id) {
            Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
            // Passes the current label, for example "+86"; the chosen code returns as an int extra
            // under the same key.
            intent.putExtra("EXTRA_DATA_AREA_CODE", areaCodeTv.getText().toString());
            startActivityForResult(intent, REQUEST_AREA_CODE);
        } else if (R.id.contact_us_tv == id) {
            RouteUtils.createPostcardFromUrl("/main/ContactUs").navigation(context);
        } else if (R.id.wechat_login_tv == id) {
            onWechatLoginClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A cancelled pick leaves the area code and the label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_AREA_CODE) {
            if (data == null || !data.hasExtra("EXTRA_DATA_AREA_CODE")) {
                return;
            }
            // Keeps the old code if the extra holds no int. For 1 the label becomes "+1", which
            // the watcher turns into a 20-character limit.
            areaCode = data.getIntExtra("EXTRA_DATA_AREA_CODE", areaCode);
            areaCodeTv.setText(String.format(Locale.ROOT, "+%d", areaCode));
        }
    }
}
