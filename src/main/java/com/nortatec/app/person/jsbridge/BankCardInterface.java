/*
 * Bridge for two bank-card flows. In card selection, JD_ChooseBankCard stores the JavaScript
 * callback name, extracts the card's account number and passes it to CardSelectCallback. Native
 * code later answers through sendSelectedCard, which calls the stored function. In verification,
 * JD_VerifyCodeDialog passes three text fields to VerifyDialogCallback and keeps no reply target.
 * Both callbacks go through runOnMainThread and are skipped when unset.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.person.http.model.response.WalletBankCardModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankCardInterface extends WebBridge {

    private String block;
    private CardSelectCallback callback;
    private VerifyDialogCallback dialogCallback;

    public void setCardSelectCallback(CardSelectCallback callback) {
        this.callback = callback;
    }

    public void setDialogCallback(VerifyDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public BankCardInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_ChooseBankCard(String callback) {
        log("JD_ChooseBankCard() callback: " + callback);
        final JSONObject json = JsonUtils.parseObject(callback);
        if (json == null) {
            return;
        }

        // The name is stored before the empty check, so a call without a name clears the previous
        // reply target.
        block = json.optString("block");
        // 如果没有block，则不处理
        if (TextUtils.isEmpty(block)) {
            return;
        }

        // With org.json, optString also returns a nested object as its JSON text, so the card may
        // arrive as an object or as a string.
        JSONObject card = JsonUtils.parseObject(json.optString("card", ""));
        final String memberAcctNo;

        // A missing or unparsable card still notifies the listener, with an empty account number.
        if (card == null) {
            memberAcctNo = "";
        } else {
            memberAcctNo = card.optString("memberAcctNo", "");
        }

        if (this.callback != null) {
            runOnMainThread(() -> parsePreviewMedia(memberAcctNo));
        }
    }

    private void parsePreviewMedia(String data) {
        callback.onCardSelected(data);
    }

    @JavascriptInterface
    public void JD_VerifyCodeDialog(String callback) {
        log("JD_VerifyCodeDialog() text: " + callback);
        JSONObject json = JsonUtils.parseObject(callback);
        if (json == null) {
            return;
        }

        // Each field falls back to an empty string when absent. No callback name is needed, since
        // this flow sends no reply.
        String tranAmt = json.optString("tranAmt", "");
        String bankCardNo = json.optString("bankCardNo", "");
        String branchName = json.optString("acctOpenBranchName", "");

        if (dialogCallback != null) {
            runOnMainThread(() -> notifyVerifyDialog(tranAmt, bankCardNo, branchName));
        }
    }

    private void notifyVerifyDialog(String tranAmt, String bankCardNo, String branchName) {
        dialogCallback.onVerifyDialog(tranAmt, bankCardNo, branchName);
    }

    /**
     * Wraps the model under "card", so the page receives {"card":{...}} in the serialised form
     * JsonUtils produces. This requires an earlier JD_ChooseBankCard call that set the block.
     */
    public void sendSelectedCard(WalletBankCardModel model) {
        Map<String, Object> params = new HashMap<>();
        params.put("card", model);
        callJs(block, JsonUtils.toJson(params));
    }

    public interface CardSelectCallback {

        void onCardSelected(String info);
    }

    public interface VerifyDialogCallback {

        void onVerifyDialog(String tranAmt, String bankCardNo, String branchName);
    }
}
