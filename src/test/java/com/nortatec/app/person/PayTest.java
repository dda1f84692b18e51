package com.nortatec.app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.pay.PayDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The pay pages: pay modes (refreshed after a card is bound), order detail, points pay, bank
 * transfer SMS and the e-bank page.
 */
public class PayTest extends PersonTest {

    @Test
    public void payModesRefreshedAfterCardBound() {
        FragmentActivity modes = (FragmentActivity) open("/person/Order/Pay?orderSn=S1");
        WebView webView = webView(modes);
        WebBridge bridge = bridge(webView);
        bridge.JD_GetResponse("{\"block\":\"onTypes\"}");
        // The store starts with three pay types.
        assertEquals(3, JSON.parseArray(WalletTest.arg(awaitJs(webView, "onTypes"))).size());

        FragmentActivity bind = (FragmentActivity) open("/person/Bind/Card");
        WebView bankForm = webView(bind);
        // The bind screen must have registered its form as BIND1 before the test plays the bank.
        await(() -> store().getJSONObject("bindForms").containsKey("BIND1"));
        // the bank's side of the form: the card is bound, and the bank returns to the app's URL
        JSONObject card = new JSONObject();
        card.put("payType", "QUICK_CARD");
        store().getJSONArray("payTypes").add(card);
        // Intercepting the return URL makes the bind screen finish.
        shadowOf(bankForm).getWebViewClient().shouldInterceptRequest(bankForm, request("http://www.app-return.example/?ok=1"));
        assertTrue(bind.isFinishing());
        // awaitJs returns the stale onTypes call with 3 types until the page asks again, so the
        // outer await repeats until 4 arrive.
        await(() -> JSON.parseArray(WalletTest.arg(awaitJs(webView, "onTypes"))).size() == 4);
    }

    @Test
    public void orderDetailPageGetsOrder() {
        FragmentActivity detail = (FragmentActivity) open("/person/Order/Detail?order_sn=S9");
        String page = shadowOf(webView(detail)).getLastLoadedUrl();
        assertTrue(page, page.contains("#/orders/show") && page.contains("order_sn=S9"));
    }

    @Test
    public void pointsPayGetsModesAndPayResult() {
        FragmentActivity points = (FragmentActivity) open("/person/Points/Pay");
        WebView webView = webView(points);
        WebBridge bridge = bridge(webView);
        bridge.JD_GetResponse("{\"block\":\"onTypes\"}");
        assertEquals(3, JSON.parseArray(WalletTest.arg(awaitJs(webView, "onTypes"))).size());

        // The pay dialog is shown directly with an Ali type and a hex order after "0x", as a pay
        // link would give it.
        PayDialogFragment pay = PayDialogFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("type", "Ali");
        args.putString("orderStr", "0x" + hex("order_sn=S2&total_amount=10.00"));
        pay.setArguments(args);
        pay.show(points.getSupportFragmentManager(), "pay");
        assertEquals("支付失败", await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) ? "支付失败" : null));
    }

    @Test
    public void transferSendsSmsOnlyWithMobileAndSequence() {
        FragmentActivity missing = (FragmentActivity) open("/person/Transfer/Pay?mobile=13800138000");
        WebView missingView = webView(missing);
        WebBridge missingBridge = bridge(missingView);
        missingBridge.JD_GetResponse("{\"block\":\"onSms\"}");
        // Without uniqueSequence the page is called back with no argument.
        assertEquals("javascript:onSms()", awaitJs(missingView, "onSms"));

        FragmentActivity transfer = (FragmentActivity) open("/person/Transfer/Pay?mobile=13800138000&uniqueSequence=U1");
        WebBridge bridge = bridge(webView(transfer));
        bridge.JD_GetResponse("{\"block\":\"onSms\"}");
        assertEquals("短信发送成功！", await(() -> "短信发送成功！".equals(ShadowToast.getTextOfLatestToast()) ? "短信发送成功！" : null));
        assertEquals("U1", store().getJSONArray("transferSms").getJSONObject(0).getString("uniqueSequence"));
    }

    @Test
    public void eBankPageGetsItsParams() {
        FragmentActivity ebank = (FragmentActivity) open("/person/EBank/Pay?code=C1");
        WebView webView = webView(ebank);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.contains("#/pays/code") && page.contains("code=C1"));
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Same encoding as the pay link's order string: two lowercase hex digits per UTF-8
            // byte.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
