/*
 * Wraps two JSON libraries: fastjson handles serialising, typed parsing and the Map views, and
 * org.json handles the JSONObject helpers. The fastjson methods pass its exceptions through to the
 * caller. The org.json path returns null for empty or malformed text. Every other method is an
 * alias of one of these.
 */
package com.nortatec.app.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON 工具类, 基于 fastjson
 */
public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    /**
     * JSON 对象文本转为 Map
     */
    public static Map<String, Object> toMap(String json) {
        // fastjson's JSONObject implements Map<String, Object>, so the parsed object is returned
        // as it is.
        return JSON.parseObject(json);
    }

    /**
     * 读取 JSON 对象文本中某个键的字符串值
     */
    public static String getString(String json, String key) {
        // The name is fully qualified because the imported JSONObject is the org.json one; the
        // null check covers a parse that yields no object.
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
        // getString gives null when the key is absent.
        return object == null ? null : object.getString(key);
    }

    /**
     * 解析为 org.json.JSONObject, 文本为空或不是 JSON 对象时返回 null
     */
    public static JSONObject parseJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The constructor throws JSONException for malformed text and for text that is an
            // array instead of an object; both cases end in null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 同 parseJsonObject
     */
    public static JSONObject parseObject(String json) {
        return parseJsonObject(json);
    }

    /**
     * 同 parseJsonObject
     */
    public static JSONObject toJsonObject(String json) {
        return parseJsonObject(json);
    }

    /**
     * 同 parseJsonObject
     */
    public static JSONObject toJSONObject(String json) {
        return parseJsonObject(json);
    }

    /**
     * 同 parseJsonObject
     */
    public static JSONObject parseJSONObject(String json) {
        return parseJsonObject(json);
    }

    /**
     * 同 toMap
     */
    public static Map<String, Object> jsonToMap(String json) {
        return toMap(json);
    }

    /**
     * 同 toMap
     */
    public static Map<String, Object> parseMap(String json) {
        return toMap(json);
    }
}
