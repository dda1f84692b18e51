/*
 * Collects a phone number for binding and hands it to the hosting UserLoginActivity, which sends a
 * verification code. onViewCreated looks up the views, makes this fragment the click listener and
 * installs text watchers. The area-code label sets the number's length limit, and the number field
 * enables the send button. The area code is picked in AreaCodeActivity and comes back in
 * onActivityResult, which updates both areaCode and the label.
 */
package com.nortatec.app.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.widget.SimpleTextWatcher;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.main.R;
import com.nortatec.app.main.activity.AreaCodeActivity;
import com.nortatec.app.main.activity.UserLoginActivity;

import java.util.Locale;

public class BindPhoneFragment extends BaseFragment implements OnViewClickListener {
    public static final String TAG = "b";

    /**
     * Arguments key for the union id passed to newInstance and read back in onCreate.
     */
    private static final String ARG_UNION_ID = "EXTRA_DATE_UNIONID";

    private TextView tvContactUs = null;
    private TextView tvAreaCode = null;
    private EditText etPhoneNumber = null;
    private Button sendVerifyCodeBtn = null;

    /**
     * Request code that onActivityResult matches to recognize the AreaCodeActivity result.
     */
    private static final int REQUEST_AREA_CODE = 100;

    /**
     * Numeric area code sent with the phone number; it starts at 86 and changes only through an
     * AreaCodeActivity result.
     */
    private int areaCode = 86;
    private String unionId = null;

    public static BindPhoneFragment newInstance(String unionId) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UNION_ID, unionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binding_phone_num;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            unionId = getArguments().getString(ARG_UNION_ID);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners and watchers use them. The watchers are also added
        // before the label text is set, so the initial "+86" already applies the length limit.
        initViews(view);
        bindListeners();
        setupTextWatchers();
    }

    private void initViews(View view) {
        tvContactUs = (TextView) view.findViewById(R.id.tv_contact_us);
        tvAreaCode = (TextView) view.findViewById(R.id.tv_area_code);
        etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        sendVerifyCodeBtn = (Button) view.findViewById(R.id.send_verify_code_btn);
    }

    private void bindListeners() {
        tvContactUs.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
    }

    private void setupTextWatchers() {
        etPhoneNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the field is non-empty.
                sendVerifyCodeBtn.setEnabled(s.length() != 0);
            }
        });
        tvAreaCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String code = s.toString();
                // The label holds the code with a plus sign: "+86" limits the number to 11
                // characters, and any other code to 20; setFilters replaces the earlier filter.
                if ("+86".equals(code)) {
                    etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else {
                    etPhoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                }
            }
        });
        tvAreaCode.setText(StringUtils2.concat("+", areaCode));
        // Starts disabled because the number field is still empty at this point.
        sendVerifyCodeBtn.setEnabled(false);
    }

    @Override
    public void doClick(View v) {
        int id = v.getId();
        if (R.id.tv_area_code == id) {
            Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
            // Sends the label text, for example "+86", to AreaCodeActivity; the chosen code comes
            // back as an int extra under the same key.
            intent.putExtra("EXTRA_DATA_AREA_CODE", tvAreaCode.getText().toString());
            startActivityForResult(intent, REQUEST_AREA_CODE);
        } else if (R.id.send_verify_code_btn == id) {
            sendVerifyCode();
        } else if (R.id.tv_contact_us == id) {
            RouteUtils.createPostcardFromUrl("/main/ContactUs").navigation(context);
        }
    }

    /**
     * Rejects an empty or all-whitespace number with a toast. Otherwise it casts the host to
     * UserLoginActivity, so this fragment must be hosted there, and passes 1 as the third argument
     * where LoginFragment passes 0.
     */
    private void sendVerifyCode() {
        String phone = etPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(getActivity(), R.string.login_input_mobile_hint);
            return;
        }
        ((UserLoginActivity) getActivity()).verifyPhoneCode(phone, areaCode, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A cancelled pick leaves areaCode and the label unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_AREA_CODE) {
            if (data == null || !data.hasExtra("EXTRA_DATA_AREA_CODE")) {
                return;
            }
            // Falls back to the current code if the extra holds no int. For 44 the label becomes
            // "+44", which the watcher turns into a 20-character limit.
            areaCode = data.getIntExtra("EXTRA_DATA_AREA_CODE", areaCode);
            tvAreaCode.setText(String.format(Locale.ROOT, "+%d", areaCode));
        }
    }
}
