package com.nortatec.app.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 参数工具类
 */
public class UrlUtils {

    /**
     * 从 H5 传来的 JSON 文本中取出 key 对应的值, 取不到时返回空字符串
     */
    public static String filter(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return new JSONObject(text).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
