package com.nortatec.app.main.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventConstants;
import com.nortatec.app.main.R;
import com.nortatec.app.main.api.AppApi;
import com.nortatec.app.main.bean.ThirdLoginModel;
import com.nortatec.app.main.fragment.BindPhoneFragment;
import com.nortatec.app.main.fragment.LoginFragment;
import com.nortatec.app.main.fragment.VerifyCodeLoginFragment;
import com.nortatec.app.main.shanyan.ShanyanAuthConfig;
import com.nortatec.app.nim.NimHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录页: asks the one-key login service first and, where it is unavailable, hosts the phone form
 * and the code entry. The unionId of a WeChat account that still needs a phone is kept here, since
 * BindPhoneFragment does not pass it back. As the task's root (the app's signed-out state) a
 * sign-in opens the main screen.
 */
@Route(path = "/main/Login/View")
public class UserLoginActivity extends BaseActivity {

    /**
     * unionId of the WeChat account being bound to a phone; null for a plain phone login.
     */
    private String unionId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanyanAuthConfig.buildLoginConfig(this));
            OneKeyLoginManager.getInstance().getPhoneInfo((code, result) ->
                    switchFragment(R.id.login_container, new LoginFragment(), LoginFragment.TAG));
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The WeChat user WXEntryActivity got for WeChat's answer signs in.
     */
    @Override
    public void onEventBus(Event event) {
        if (EventConstants.WECHAT_LOGIN_RESULT.equals(event.getKey())) {
            JSONObject user = (JSONObject) event.getData();
            loginWithWechatAccount(user.getString("unionid"), user.getString("nickname"), user.getString("headimgurl"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    /**
     * Sends an SMS code to phone, then opens the code entry. type 0 logs in, 1 binds the phone to
     * the WeChat account kept in unionId.
     */
    public void verifyPhoneCode(String phone, int areaCode, int type) {
        showLoading();
        HttpRetrofitManager.getInstance().createService(AppApi.class)
                .sendSmsCode(phone, 1, 1, String.valueOf(areaCode))
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object o) {
                        hideLoading();
                        showPage(VerifyCodeLoginFragment.newInstance(phone, areaCode, type == 1 ? unionId : null), VerifyCodeLoginFragment.TAG);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        super.showError(context, msg);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, Object o, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, o, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }

    /**
     * WeChat sign-in goes through the WeChat app, which hands back the account; without it the
     * phone form stays.
     */
    public void loginWithWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, ARouterDelegate.APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(this, "请先安装微信");
            return;
        }
        api.registerApp(ARouterDelegate.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    /**
     * Signs in with the WeChat account WeChat handed back. An account with no phone yet is kept
     * in unionId and the bind-phone form is shown.
     */
    public void loginWithWechatAccount(String unionid, String nickname, String avatar) {
        showLoading();
        HttpRetrofitManager.getInstance().createService(AppApi.class)
                .loginWithWechat(unionid, nickname, avatar, "")
                .enqueue(new ToastResponseCallback<ThirdLoginModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, ThirdLoginModel model) {
                        hideLoading();
                        if (model != null && model.getBindStatus() == 1 && model.getData() != null) {
                            onSignedIn(model.getData());
                        } else {
                            unionId = unionid;
                            showPage(BindPhoneFragment.newInstance(unionid), BindPhoneFragment.TAG);
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        super.showError(context, msg);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, ThirdLoginModel o, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, o, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }

    public void loginByVerifyCode(String phone, int areaCode, String code) {
        showLoading();
        HttpRetrofitManager.getInstance().createService(AppApi.class)
                .loginWithPhone(phone, code, String.valueOf(areaCode), "", "")
                .enqueue(new LoginCallback(this));
    }

    public void bindPhoneByVerifyCode(String phone, int areaCode, String code, String unionId) {
        showLoading();
        HttpRetrofitManager.getInstance().createService(AppApi.class)
                .bindWechatPhone(phone, code, String.valueOf(areaCode), 1, unionId)
                .enqueue(new LoginCallback(this));
    }

    /**
     * Stores the user as the session, logs NIM in with the user's IM account and closes the page,
     * opening the main screen when no caller waits for the result.
     */
    private void onSignedIn(AppUserInfo userInfo) {
        UserManager.getInstance().setUserInfo(userInfo);
        UserManager.getInstance().setLoggedOut(false);
        if (UserManager.getInstance().hasEaseAccount()) {
            NimHelper.login(userInfo.getEaseAcountUser(), userInfo.getUserToken());
        }
        if (isTaskRoot()) {
            ARouter.getInstance().build(RouterPaths.MAIN_MAIN).navigation(this);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showPage(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Stores the signed-in user and closes the page with RESULT_OK; a refused code is shown on the
     * code entry.
     */
    private class LoginCallback extends ToastResponseCallback<AppUserInfo> {

        LoginCallback(Context context) {
            super(context);
        }

        @Override
        protected void showSuccess(@NonNull Context context, String msg, AppUserInfo userInfo) {
            hideLoading();
            onSignedIn(userInfo);
        }

        @Override
        protected void showError(@NonNull Context context, String msg) {
            super.showError(context, msg);
            hideLoading();
        }

        @Override
        protected void showBusinessError(@NonNull Context context, int code, String msg, AppUserInfo userInfo, boolean displayTip, boolean displayAlert) {
            hideLoading();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(VerifyCodeLoginFragment.TAG);
            if (fragment instanceof VerifyCodeLoginFragment) {
                ((VerifyCodeLoginFragment) fragment).showTip(msg);
            } else {
                super.showBusinessError(context, code, msg, userInfo, displayTip, displayAlert);
            }
        }
    }
}
