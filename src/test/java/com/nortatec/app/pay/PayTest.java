package com.nortatec.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.nortatec.app.AppTest;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/**
 * Pay links (jade://JD.Online.Pay/...) opened from a web page: the pay dialog runs the payment
 * and the page hears JD_PayResult.
 */
public class PayTest extends AppTest {

    /**
     * The package value is URL-encoded, so the dialog must receive Sign=WXPay.
     */
    private static final String WECHAT_LINK = "jade://JD.Online.Pay/WeChat?noncestr=n1&package=Sign%3DWXPay"
            + "&partnerid=p1&prepayid=wx1&sign=s1&timestamp=1700000000";

    /**
     * Kept so a test can pause and resume the page it opened.
     */
    private ActivityController<WebViewActivity> controller;

    @After
    public void tearDown() {
        // Restores status "4000" after each test so a status set by one test does not carry into
        // the next; alipayLinkUnpaidTellsPage sets none and expects JD_PayResult(0).
        PayTask.setResultStatusForTest("4000");
    }

    @Test
    public void alipayLinkUnpaidTellsPage() {
        WebViewActivity page = openPage();
        String order = "app_id=2021&biz_content={\"out_trade_no\":\"A1\"}";
        // The order travels hex-encoded after "0x"; lastOrderInfoForTest shows it reached PayTask
        // decoded back to the exact text.
        pay(page, "jade://JD.Online.Pay/Ali?orderStr=0x" + hex(order));
        waitJs(page, "javascript:JD_PayResult(0)");
        assertEquals(order, PayTask.lastOrderInfoForTest());
    }

    @Test
    public void alipayResultCodes() {
        WebViewActivity page = openPage();
        PayTask.setResultStatusForTest("9000");
        pay(page, "jade://JD.Online.Pay/Ali?orderStr=0x" + hex("o=1"));
        waitJs(page, "javascript:JD_PayResult(1)");
        // A cancelled payment only shows a tip; an order string that is not hex is refused.
        PayTask.setResultStatusForTest("6001");
        pay(page, "jade://JD.Online.Pay/Ali?orderStr=0x" + hex("o=2"));
        // Dismissing the tip keeps dialogMessage from finding it again after the next pay.
        assertEquals("支付取消", dialogMessage(true));
        pay(page, "jade://JD.Online.Pay/Ali?orderStr=o=3");
        assertEquals("订单信息不正确!", dialogMessage(true));
    }

    @Test
    public void wechatResultFromCallbackActivityReachesPage() {
        WebViewActivity page = openPage();
        pay(page, WECHAT_LINK);
        // The pay dialog is found by its route tag; its arguments carry the link's query
        // parameters, decoded.
        Fragment dialog = poll(() -> page.getSupportFragmentManager().findFragmentByTag("/common/Pay"));
        assertEquals("Sign=WXPay", dialog.getArguments().getString("package"));
        // No WeChat app here: the SDK request is not sent and a tip says so.
        assertEquals("手机中没有安装微信客户端!", dialogMessage(false));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "wx1";
        // Setting up the entry activity with the forged intent delivers resp as WeChat would;
        // ERR_OK must reach the page as 1.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(resp, WXPayEntryActivity.class)).setup();
        waitJs(page, "javascript:JD_PayResult(1)");
    }

    @Test
    public void wechatWithoutResultTimesOut() {
        WebViewActivity page = openPage();
        pay(page, WECHAT_LINK);
        poll(() -> page.getSupportFragmentManager().findFragmentByTag("/common/Pay"));
        // Back from WeChat with no answer: one second later the page hears -1.
        controller.pause().resume();
        // Advances the main looper clock 1100 ms, just past the one-second wait, so the delayed
        // result runs without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitJs(page, "javascript:JD_PayResult(-1)");
    }

    private WebViewActivity openPage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_DATA_URL", WebRoutes.buildHtmlUrl("/orders/detail"));
        controller = Robolectric.buildActivity(WebViewActivity.class, open).setup();
        return controller.get();
    }

    private static void pay(WebViewActivity page, String link) {
        // parseRoute turns the link into a route and navigate opens it from the page, as a tapped
        // link would.
        RouteUtils.navigate(page, RouteParser.getInstance().parseRoute(link));
    }

    private static String dialogMessage(boolean dismiss) {
        // Searches from the newest shown dialog backwards for an AlertDialog still showing, so
        // dismissed tips are skipped.
        AlertDialog dialog = poll(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                    return (AlertDialog) shown.get(i);
                }
            }
            return null;
        });
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (dismiss) {
            dialog.dismiss();
            // Idling lets the dismissal finish before the next step runs.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message;
    }

    private static void waitJs(WebViewActivity page, String js) {
        // Only the last evaluated script is compared, so a matching call already replaced by a
        // later one is never seen.
        poll(() -> js.equals(shadowOf(page.getWebView()).getLastEvaluatedJavascript()) ? js : null);
    }

    /** The intent WeChat starts the app's callback activity (target) with, carrying resp. */
    public static Intent fromWechat(BaseResp resp, Class<?> target) {
        Bundle extras = new Bundle();
        // resp writes its fields into the extras the entry activity reads.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=test";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000d00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // Built from the same content, version value and package as the extras above.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", resp.getType());
        return intent;
    }

    private static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Each UTF-8 byte becomes two lowercase hex digits, negative bytes included; "o=1"
            // gives "6f3d31".
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /**
     * Null means not yet; after 100 rounds of idle, check and 50 ms sleep, about 5 s, it fails
     * with "timed out".
     */
    static <T> T poll(Supplier<T> value) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
