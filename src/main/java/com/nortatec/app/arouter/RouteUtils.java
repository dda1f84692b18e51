/*
 * Static helpers that connect parsed routes to ARouter. They split route paths, turn Bundles and
 * Uri queries into parameter maps, build Postcards with optional EXTRA_DATA or typed extras, and
 * pass a RouteInfo to ARouterDelegate for navigation. Query maps come from
 * RouteParser.getQueryParams, whose encoded values are decoded here. createPostcard with a map
 * relies on RouteParser.appendParams to put the same values into the route uri.
 */
package com.nortatec.app.arouter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nortatec.app.commonapp.base.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteUtils {
    /** 跳转的uri Bundle Key */
    public static final String URI_BUNDLE_KEY = "NTeRQWvye18AkPd6G";

    /**
     * Example: /live/Live/Page splits into an empty string, live, Live and Page, giving /live; a
     * path without a leading slash, or with no segment after it, gives an empty string.
     */
    public static String getFirstSegment(String path) {
        if (path != null && path.startsWith("/")) {
            String[] segments = path.split("/");
            if (segments.length > 1) {
                return "/" + segments[1];
            }
        }
        return "";
    }

    /**
     * Removes exactly the prefix that getFirstSegment returns, so /live/Live/Page becomes
     * /Live/Page; null and paths without a leading slash come back unchanged.
     */
    public static String stripFirstSegment(String path) {
        if (path != null && path.startsWith("/")) {
            String mainSegment = getFirstSegment(path);
            return path.substring(mainSegment.length());
        }
        return path;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        if (bundle == null) {
            return params;
        }
        // 删除URI
        bundle.remove(URI_BUNDLE_KEY);
        bundle.remove("wmHzgD4lOj5o4241");
        for (String key : bundle.keySet()) {
            Object val = bundle.get(key);
            // String values are decoded once with Uri.decode; null values become empty strings,
            // and other types are copied as they are.
            if (val instanceof String) {
                val = Uri.decode((String) val);
            } else if (val == null) {
                val = "";
            }
            params.put(key, val);
        }
        return params;
    }

    @Nullable
    public static Uri getUriFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        try {
            // A missing key yields an empty string, which parses to an empty Uri, so null comes
            // back only for a null bundle or a caught exception.
            String uriStr = bundle.getString(URI_BUNDLE_KEY, "");
            return Uri.parse(uriStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Object> parseParams(@NonNull Uri uri) {
        return parseParams(uri, false);
    }

    public static Map<String, Object> parseParams(@NonNull Uri uri, boolean ignoreSpecial) {
        Map<String, Object> result = new HashMap<>();
        // With ignoreSpecial true, keys from SPECIAL_PARAMS are dropped and the rest are decoded
        // back from getQueryParams' encoding, so ?statusBarH=24&n=a%20b gives only n=a b.
        List specialParams = Arrays.asList(RouteParser.SPECIAL_PARAMS);
        Map<String, Object> params = RouteParser.getInstance().getQueryParams(uri);
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (ignoreSpecial && specialParams.contains(key)) {
                iterator.remove();
            } else {
                String originValue = String.valueOf(params.get(key));
                result.put(key, Uri.decode(originValue));
            }
        }
        return result;
    }

    public static Postcard createPostcard(String path) {
        return createPostcard(path, "");
    }

    public static Postcard createPostcard(String path, String extraParams) {
        Postcard postcard = ARouter.getInstance().build(path);
        // EXTRA_DATA is attached only for non-empty text, so the one-argument form builds a bare
        // Postcard.
        if (!TextUtils.isEmpty(extraParams)) {
            postcard.withString("EXTRA_DATA", extraParams);
        }
        return postcard;
    }

    /**
     * Same as createPostcard(path), under the name the path-replace service calls.
     */
    public static Postcard buildPostcard(String path) {
        return createPostcard(path);
    }

    /**
     * Same as createPostcard(path, extraParams), for JSON text as EXTRA_DATA.
     */
    public static Postcard createPostcardWithJson(String path, String json) {
        return createPostcard(path, json);
    }

    public static Postcard createPostcardFromUrl(String url) {
        return createPostcardFromUrl(url, "");
    }

    public static Postcard createPostcardFromUrl(String url, String extraParams) {
        Uri uri = Uri.parse(url);
        Postcard postcard = ARouter.getInstance().build(uri);
        if (!TextUtils.isEmpty(extraParams)) {
            postcard.withString("EXTRA_DATA", extraParams);
        }
        return postcard;
    }

    public static Postcard createPostcard(String path, Map<String, ?> value) {
        // Each entry goes into the route uri as text through appendParams; values of the listed
        // types are also added as typed extras, while other types and null reach the target only
        // through the uri. Example: {id=5} gives path?id=5 plus an int extra id=5.
        Uri uri = Uri.parse(RouteParser.getInstance().appendParams(path, value));
        Postcard postcard = ARouter.getInstance().build(uri);
        if (value != null) {
            for (Map.Entry<String, ?> entry : value.entrySet()) {
                String key = entry.getKey();
                Object v = value.get(key);
                if (v instanceof String) {
                    postcard.withString(key, (String) v);
                } else if (v instanceof Boolean) {
                    postcard.withBoolean(key, (Boolean) v);
                } else if (v instanceof Integer) {
                    postcard.withInt(key, (Integer) v);
                } else if (v instanceof Float) {
                    postcard.withFloat(key, (Float) v);
                } else if (v instanceof Double) {
                    postcard.withDouble(key, (Double) v);
                } else if (v instanceof Long) {
                    postcard.withLong(key, (Long) v);
                } else if (v instanceof Short) {
                    postcard.withShort(key, (Short) v);
                } else if (v instanceof BaseBean) {
                    postcard.withSerializable(key, (BaseBean) v);
                } else if (v instanceof ArrayList) {
                    postcard.withSerializable(key, (ArrayList) v);
                } else if (v instanceof HashMap) {
                    postcard.withSerializable(key, (HashMap) v);
                }
            }
        }
        return postcard;
    }

    public static void navigate(RouteInfo routeInfo) {
        navigate(null, routeInfo);
    }

    public static void navigate(Context context, RouteInfo routeInfo) {
        // A null route is ignored; the one-argument navigate passes a null context on to
        // ARouterDelegate.
        if (routeInfo == null) {
            return;
        }
        new ARouterDelegate(context).route(routeInfo);
    }
}
