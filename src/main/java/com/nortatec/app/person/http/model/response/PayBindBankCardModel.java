package com.nortatec.app.person.http.model.response;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.nortatec.app.commonapp.base.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 绑卡支付通道。postUrl is the bank's binding form address; every other field the server sends is a
 * form field, and toString gives them all, returnurl first, as the URL-encoded form body.
 */
public class PayBindBankCardModel extends BaseBean implements ExtraProcessable {

    private String postUrl;
    private String returnurl;
    private Map<String, Object> properties = new LinkedHashMap<>();

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getReturnurl() {
        return returnurl;
    }

    public void setReturnurl(String returnurl) {
        this.returnurl = returnurl;
    }

    @JSONField(unwrapped = true)
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public void processExtra(String key, Object value) {
        properties.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder body = new StringBuilder("returnurl=").append(Uri.encode(returnurl == null ? "" : returnurl));
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            body.append('&').append(Uri.encode(entry.getKey())).append('=')
                    .append(Uri.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return body.toString();
    }
}
