/*
 * Handles WeChat login callbacks. It inherits intent handling from the pay entry screen and
 * replaces onResp, so a successful SendAuth response hands its code to a pool thread while the
 * screen closes at once. exchange makes two blocking GETs in order: first the token, because the
 * user-info call needs its access_token and openid. The user JSON is posted only when it carries a
 * unionid.
 */
package com.nortatec.app.wxapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录回调页 (微信要求的 <包名>.wxapi.WXEntryActivity; 接收微信回调的方式同 WXPayEntryActivity):
 * 用 SendAuth 的授权码向微信的 OAuth 服务换取用户的 unionid、昵称和头像, 交给登录页; 拒绝或取消时
 * 登录页不变.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    /** WeChat's OAuth server. */
    private static final String OAUTH_HOST = "https://api.weixin.qq.com/";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth response is exchanged; errors, cancels and other response types
        // just close the screen.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            // The HTTP calls block, so they run on the pool thread; the code is captured first, so
            // the exchange does not depend on this screen staying open.
            ThreadPoolManager.getInstance().execute(() -> exchange(code));
        }
        // The screen closes without waiting for the exchange to finish.
        finish();
    }

    /**
     * Exchanges the code for an access token and openid, then for the user's info, and posts it
     * (WECHAT_LOGIN_RESULT) for the login screen; a refused exchange posts nothing.
     */
    private static void exchange(String code) {
        try {
            JSONObject token = get("sns/oauth2/access_token?appid=" + ARouterDelegate.APP_ID + "&secret=" + APP_SECRET
                    + "&code=" + code + "&grant_type=authorization_code");
            JSONObject user = get("sns/userinfo?access_token=" + token.getString("access_token")
                    + "&openid=" + token.getString("openid"));
            // The whole user JSON object is posted as the event payload; an answer without a
            // unionid posts nothing.
            if (user.containsKey("unionid")) {
                EventBusHelper.post(new Event<>(EventConstants.WECHAT_LOGIN_RESULT, user));
            }
        } catch (IOException e) {
            // An I/O failure in either call is only logged, and nothing is posted.
            Logger.logWarning("wechat oauth: " + e);
        }
    }

    private static JSONObject get(String path) throws IOException {
        // Each call builds a new OkHttpClient, and the host is passed through BuildVariant.host
        // before the path is appended.
        Request request = new Request.Builder().url(BuildVariant.host(OAUTH_HOST) + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed as a JSON object; try-with-resources closes the response
            // afterwards.
            return JSON.parseObject(response.body().string());
        }
    }
}
