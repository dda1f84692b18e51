/*
 * Lets a web page hand a contact number to native code. The page calls a JavaScript-exposed
 * method, which strips every hyphen and passes the result to whichever ContactListener was set
 * last.
 */
package com.nortatec.app.main.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;

public class ContactUsBridge extends WebBridge{
    private ContactListener listener = null;

    public ContactUsBridge(Context ctx, String flag) {
        super(ctx, flag);
    }

    public interface ContactListener {
        void onContactNumber(String number);
    }
    public void setListener(ContactListener listener) {
        this.listener = listener;
    }

    /**
     * Calls are ignored when no listener is set or the number is null or empty. For example,
     * "400-123-4567" reaches the listener as "4001234567". Android runs JavaScript interface
     * methods off the main thread, so the listener runs there too.
     */
    @JavascriptInterface
    public void JD_ContactUs(String num){
        if (listener == null){
            return;
        }
        if (TextUtils.isEmpty(num)){
            return;
        }
        // 去掉号码中的分隔符
        String str = num.replaceAll("-", "");
        listener.onContactNumber(str);
    }
}
