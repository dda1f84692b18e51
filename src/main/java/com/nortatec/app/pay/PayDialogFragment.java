/*
 * Runs one payment through Alipay or WeChat as a dialog fragment reached by router path, and
 * reports the outcome to the hosting activity. onCreate reads the pay type from the arguments and
 * onActivityCreated starts the matching payment. Results come back as Handler messages: Alipay
 * results through the handler given to the pay task, and WeChat results through an EventBus event
 * that onEventBus turns into a message. handleMessage either shows a tip dialog or passes the
 * result to handlePayResult, which picks a route by the interfaces the activity implements. For
 * WeChat, onResume and a delayed check report an unknown result when the user comes back without
 * any callback.
 */
package com.nortatec.app.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.webview.WebCallback;
import com.nortatec.app.commonapp.webview.WebViewProvider;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;
import com.nortatec.app.pay.alipay.AliPayTask;
import com.nortatec.app.pay.alipay.PayResult;
import com.nortatec.app.pay.wechat.WeChatPayParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/common/Pay")
public class PayDialogFragment extends DialogFragment implements Handler.Callback {

    /**
     * Message codes handled in handleMessage; MSG_CHECK_WECHAT is sent only by queueWeChatCheck.
     */
    private static final int MSG_PAY_RESULT_ALI = 1001;

    private static final int MSG_PAY_RESULT_WECHAT = 1002;

    private static final int MSG_CHECK_WECHAT = 1003;

    /**
     * Values that notifyPayResult writes to the web view as decimal text, so RESULT_UNKNOWN
     * becomes "-1".
     */
    private static final int RESULT_SUCCESS = 1;

    private static final int RESULT_FAILURE = 0;

    private static final int RESULT_UNKNOWN = -1;

    /**
     * Accepted values of the "type" argument; any other value starts no payment in
     * onActivityCreated.
     */
    private static final String PAY_TYPE_ALI = "Ali";

    private static final String PAY_TYPE_WECHAT = "WeChat";

    /**
     * Shared by both payment paths and by the delayed WeChat check; onDestroyView clears and nulls
     * it, and onEventBus rebuilds it if an event arrives after that.
     */
    private Handler handler = new Handler(this);

    private Context context;

    private String payType;

    /**
     * Set once a real result message is queued, so the resume check does not report an unknown
     * result over it; handleMessage resets it after a check is reported.
     */
    private boolean payCallbackReceived;

    /**
     * True from onCreate until the first onResume, so the resume that follows the dialog's own
     * first display schedules no check; it is set again once a check is queued, so the following
     * resume only clears it.
     */
    private boolean resumeCheckPending;

    /**
     * Last outcome as RESULT_SUCCESS, RESULT_FAILURE or RESULT_UNKNOWN, read by notifyPayResult.
     */
    private int payResult;

    /**
     * Runs on the handler's looper thread. A check message reports RESULT_UNKNOWN, closes the
     * dialog and clears the callback flag. Alipay status codes 5000, 6001 and 6002, and a WeChat
     * user cancel, only show a tip and return true, skipping handlePayResult, so the activity
     * hears nothing for them. The two remaining numeric codes also only show a tip.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHECK_WECHAT) {
            payResult = RESULT_UNKNOWN;
            if (getActivity() instanceof WebViewProvider) {
                notifyPayResult((WebViewProvider) getActivity());
            }
            dismissAllowingStateLoss();
            // Cleared after reporting so that a later return from WeChat can be checked again.
            payCallbackReceived = false;
        }
        if (msg.what == MSG_PAY_RESULT_ALI) {
            payCallbackReceived = true;
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            Logger.logObject("支付宝处理结果: " + JsonUtils.toJson(result));
            // This local PayResult shadows the int field payResult, which this branch leaves
            // unchanged.
            PayResult payResult = new PayResult(result);
            String resultCode = payResult.getResultStatus();
            String tip = null;
            if (TextUtils.equals(resultCode, "5000")) {
                tip = "请求重复";
            } else if (TextUtils.equals(resultCode, "6001")) {
                tip = "支付取消";
            } else if (TextUtils.equals(resultCode, "6002")) {
                tip = "网络连接出错";
            }
            // A tip ends the flow here; the fragment closes only when the tip is dismissed,
            // through onTipDismissed.
            if (!TextUtils.isEmpty(tip)) {
                showTipDialog(tip);
                return true;
            }
            handlePayResult(payResult);
        } else if (msg.what == MSG_PAY_RESULT_WECHAT) {
            if (msg.obj instanceof BaseResp) {
                BaseResp resp = (BaseResp) msg.obj;
                if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    showTipDialog("支付取消");
                    return true;
                }
                handlePayResult(resp);
            }
        } else if (msg.what == 34952) {
            showTipDialog("手机中没有安装微信客户端!");
        } else if (msg.what == 39321) {
            showTipDialog("您所使用的微信版本不支持支付!");
        }
        return false;
    }

    /**
     * Shows nothing while detached, because onDetach clears context; when the tip is shown,
     * dismissing it also dismisses this fragment.
     */
    private void showTipDialog(String msg) {
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.prompt)
                    .setMessage(msg)
                    .setPositiveButton(R.string.confirm, null)
                    .setOnDismissListener(di -> onTipDismissed(di))
                    .show();
        }
    }

    private void onTipDismissed(DialogInterface dialog) {
        dismissAllowingStateLoss();
    }

    /**
     * The route depends on the host activity, checked in order: WebCallback comes first, so an
     * activity that implements both interfaces never gets the web view route. For example, Alipay
     * status "6004" calls onFailure on a WebCallback host but sends "-1" to a WebViewProvider
     * host, while "9000" invokes the callback with the PayResult or sends "1". A host with neither
     * interface gets a tip for WeChat results and nothing for Alipay results. The fragment is
     * dismissed at the end on every path.
     */
    private void handlePayResult(Object payResultTemp) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WebCallback) {
            WebCallback callback = (WebCallback) activity;
            if (payResultTemp != null) {
                if (payResultTemp instanceof PayResult) {
                    PayResult payResult = (PayResult) payResultTemp;
                    String resultCode = payResult.getResultStatus();
                    if ("9000".equals(resultCode)) {
                        callback.invokeCallback(payType, payResult);
                    } else if ("8000".equals(resultCode) || "6004".equals(resultCode)) {
                        callback.onFailure(payType);
                    } else {
                        callback.onResult(payType);
                    }
                } else if (payResultTemp instanceof BaseResp) {
                    BaseResp resp = (BaseResp) payResultTemp;
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        callback.invokeCallback(payType, resp.errCode);
                    } else {
                        callback.onResult(payType);
                    }
                }
            }
        } else if (activity instanceof WebViewProvider) {
            WebViewProvider provider = (WebViewProvider) activity;
            if (payResultTemp instanceof PayResult) {
                String resultCode = ((PayResult) payResultTemp).getResultStatus();
                if ("9000".equals(resultCode)) {
                    payResult = RESULT_SUCCESS;
                } else if ("4000".equals(resultCode)) {
                    payResult = RESULT_FAILURE;
                } else {
                    payResult = RESULT_UNKNOWN;
                }
            } else if (payResultTemp instanceof BaseResp) {
                BaseResp resp = (BaseResp) payResultTemp;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    payResult = RESULT_SUCCESS;
                } else {
                    payResult = RESULT_FAILURE;
                }
            }
            notifyPayResult(provider);
        } else if (payResultTemp instanceof BaseResp) {
            BaseResp resp = (BaseResp) payResultTemp;
            String tip;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                tip = "支付成功";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                tip = "支付取消";
            } else {
                tip = "支付失败";
            }
            showTipDialog(tip);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Sends the current payResult as text, for example "0" for RESULT_FAILURE, to the provider's
     * web view; callers set payResult first.
     */
    private void notifyPayResult(WebViewProvider provider) {
        WebViewUtils.sendPayResult(provider.getWebView(), String.valueOf(payResult));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat without a pay callback: check again shortly after resuming.
        if (!payType.equals(PAY_TYPE_WECHAT) || resumeCheckPending || payCallbackReceived) {
            // A resume that schedules no check clears the flag, so after the first resume
            // following onCreate or a queued check, the next resume can schedule one.
            resumeCheckPending = false;
        } else {
            if (handler == null) {
                return;
            }
            // The one-second delay leaves room for a WeChat result event to arrive;
            // queueWeChatCheck tests the flags again when it runs.
            handler.postDelayed(() -> queueWeChatCheck(), 1000L);
        }
    }

    /**
     * Sends the check only if no result arrived during the delay and no check is pending;
     * onDestroyView removes this posted runnable along with the handler's messages.
     */
    private void queueWeChatCheck() {
        if (payType.equals(PAY_TYPE_WECHAT) && !resumeCheckPending && !payCallbackReceived) {
            handler.sendEmptyMessage(MSG_CHECK_WECHAT);
            resumeCheckPending = true;
        }
    }

    public static PayDialogFragment newInstance() {
        PayDialogFragment fragment = new PayDialogFragment();
        return fragment;
    }

    /**
     * A missing "type" argument reads as an empty string, which matches neither pay type.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCheckPending = true;
        if (getArguments() != null) {
            payType = getArguments().getString("type", "");
            Logger.logObject("JDPayDialogFragment payType: " + payType);
        }
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered, which happens only
     * for WeChat payments between onActivityCreated and onDestroyView. Only WECHAT_PAY_RESULT
     * events with BaseResp data are used; the flag is set at once so that a check already delayed
     * will not report an unknown result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        if (event == null || event.getKey() == null) {
            return;
        }
        if (EventConstants.WECHAT_PAY_RESULT.equals(event.getKey())) {
            if (event.getData() instanceof BaseResp) {
                payCallbackReceived = true;
                if (handler == null) {
                    handler = new Handler(this);
                }
                Message msg = handler.obtainMessage();
                msg.what = MSG_PAY_RESULT_WECHAT;
                msg.obj = event.getData();
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used for dialogs and the WeChat pay call; showTipDialog skips its dialog once onDetach
        // clears it.
        this.context = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes queued result messages and the delayed WeChat check so that none run after the
        // view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Matches the registration that onActivityCreated makes only for WeChat.
        if (payType.equals(PAY_TYPE_WECHAT)) {
            EventBusHelper.unregister(this);
        }
    }

    /**
     * Registration comes before payWithWeChat, so a result event posted during that call reaches
     * onEventBus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (payType) {
            case PAY_TYPE_ALI:
                payWithAlipay();
                break;
            case PAY_TYPE_WECHAT:
                EventBusHelper.register(this);
                payWithWeChat();
                break;
        }
    }

    private void payWithAlipay() {
        String orderStr = "";
        if (getArguments() != null) {
            String rawOrderStr = getArguments().getString("orderStr", "");
            // Only hex-encoded order strings prefixed with "0x" are accepted
            if (rawOrderStr != null && rawOrderStr.startsWith("0x")) {
                orderStr = StringUtils2.decodeHex(rawOrderStr.substring(2));
            }
        }
        // A missing or unprefixed value leaves orderStr empty, which ends in showOrderError.
        if (!TextUtils.isEmpty(orderStr)) {
            AliPayTask task = new AliPayTask();
            // The task gets this handler and MSG_PAY_RESULT_ALI; handleMessage casts that
            // message's obj to a map of strings.
            task.pay(getActivity(), orderStr, handler, MSG_PAY_RESULT_ALI);
        } else {
            showOrderError();
        }
    }

    /**
     * Each missing argument becomes an empty string, so hasEmptyField decides between paying and
     * the order error. The handler is passed along, but the pay result itself arrives through
     * onEventBus.
     */
    private void payWithWeChat() {
        WeChatPayParams.PayParamsBuilder builder = new WeChatPayParams.PayParamsBuilder();
        if (getArguments() != null) {
            builder.setNonceStr(getArguments().getString("noncestr", ""));
            builder.setPackageValue(getArguments().getString("package", ""));
            builder.setPartnerId(getArguments().getString("partnerid", ""));
            builder.setPrepayId(getArguments().getString("prepayid", ""));
            builder.setSign(getArguments().getString("sign", ""));
            builder.setTimeStamp(getArguments().getString("timestamp", ""));
        }
        if (!builder.hasEmptyField()) {
            builder.build().pay(context, handler);
        } else {
            showOrderError();
        }
    }

    /**
     * Closes this fragment first, then shows the message through DialogHelper using the attached
     * context.
     */
    private void showOrderError() {
        dismissAllowingStateLoss();
        DialogHelper.showMessage(context, "订单信息不正确!");
    }
}
