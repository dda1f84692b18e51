/*
 * Bridge for adding a bank card, with three calls from the page. JD_ChooseBank stores a callback
 * name and passes the chosen bank as a WalletBankModel. JD_GetVerifyCode stores a second callback
 * name and passes an SMS request model. JD_AddBankCardConfirm passes the whole argument as a
 * binding request and expects no reply. Native code answers the first two through
 * parsePreviewMedia and onVerifyCodeResult, each calling its own stored name, so a bank reply and
 * a code reply never share a target.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.person.http.model.request.WalletBankCardBindingGetSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletBankCardBindingRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankInterface extends WebBridge {

    private String block;
    private String params;
    private BankChooseCallback bankCallback;
    private VerifyCodeCallback verifyCallback;
    private BankCardBindingCallback submitCallback;

    public void setBankCallback(BankChooseCallback callback) {
        bankCallback = callback;
    }

    public void setVerifyCallback(VerifyCodeCallback callback) {
        verifyCallback = callback;
    }

    public void setListener(BankCardBindingCallback callback) {
        submitCallback = callback;
    }

    public BankInterface(Context context) {
        // The channel is always empty for this bridge.
        super(context, "");
    }

    @JavascriptInterface
    public void JD_ChooseBank(String callback) {
        log("JD_ChooseBank() callback: " + callback);
        final JSONObject json = JsonUtils.parseObject(callback);

        if (json == null) {
            return;
        }

        // Stored before the empty check, so a call with no block leaves the bank reply target
        // empty.
        block = json.optString("block", "");
        String bank = json.optString("bank", "");

        // 如果没有block，则不处理
        if (TextUtils.isEmpty(block)) {
            return;
        }

        // The bank JSON is converted only when a listener exists, to avoid parsing for nobody.
        if (bankCallback != null) {
            // 提取银行信息
            final WalletBankModel data = JsonUtils.fromJson(bank, WalletBankModel.class);
            runOnMainThread(() -> notifyBankChosen(data));
        }
    }

    private void notifyBankChosen(WalletBankModel bank) {
        bankCallback.onBankChosen(bank);
    }

    @JavascriptInterface
    public void JD_GetVerifyCode(String callback) {
        log("JD_GetVerifyCode() callback: " + callback);
        final JSONObject json = JsonUtils.parseObject(callback);
        if (json == null) {
            return;
        }

        // The verify-code reply name is kept in the params field, separate from block. No empty
        // check is made on it here.
        params = json.optString("block", "");
        // 获取参数
        String data = json.optString("params", "");

        if (verifyCallback != null) {
            // 解析请求参数
            final WalletBankCardBindingGetSmsRequestModel model = JsonUtils.fromJson(data, WalletBankCardBindingGetSmsRequestModel.class);
            runOnMainThread(() -> notifySmsRequest(model));
        }
    }

    private void notifySmsRequest(WalletBankCardBindingGetSmsRequestModel body) {
        verifyCallback.onSendVerifyCode(body);
    }

    @JavascriptInterface
    public void JD_AddBankCardConfirm(String callback) {
        log("JD_AddBankCardConfirm() text: " + callback);
        if (submitCallback != null) {
            // 提取银行信息
            final WalletBankCardBindingRequestModel data = JsonUtils.fromJson(callback, WalletBankCardBindingRequestModel.class);
            runOnMainThread(() -> notifyAddCard(data));
        }
    }

    private void notifyAddCard(WalletBankCardBindingRequestModel model) {
        submitCallback.onSubmit(model);
    }

    /**
     * Sends the bank result to the name stored by the last JD_ChooseBank call.
     */
    public void parsePreviewMedia(String data) {
        log("JD_ChooseBank() onChooseBankMethod(): " + data);
        callJs(block, data);
    }

    public void onVerifyCodeResult(boolean data) {
        log("JD_GetVerifyCode() onGetVerifyMethod(): " + data);
        Map<String, Object> params = new HashMap<>();
        params.put("flag", data);

        // this.params is the stored callback name, not the local map of the same name. For
        // example, true is sent as {"flag":true}.
        callJs(this.params, JsonUtils.toJson(params));
    }

    public interface BankChooseCallback {

        void onBankChosen(WalletBankModel bank);
    }

    public interface VerifyCodeCallback {

        void onSendVerifyCode(WalletBankCardBindingGetSmsRequestModel body);
    }

    public interface BankCardBindingCallback {

        void onSubmit(WalletBankCardBindingRequestModel model);
    }
}
