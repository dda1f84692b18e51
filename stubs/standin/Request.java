// Part of the stand-in of the app's HTTP server (see ApiServer).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its query, form or JSON body fields and path parameters, read alike by param().
 */
public final class Request {

    public final String method;
    public final String path;
    public final String body;
    public final Map<String, String> pathParams = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<String>> headers;

    Request(String method, String path, String query, String contentType, String body,
            Map<String, List<String>> headers) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.headers = headers;
        parseForm(query);
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parseForm(body);
        } else if (body.startsWith("{")) {
            JSONObject json = JSON.parseObject(body);
            for (String key : json.keySet()) {
                params.put(key, json.getString(key));
            }
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(ApiServer.decode(pair.substring(0, eq)), ApiServer.decode(pair.substring(eq + 1)));
            }
        }
    }

    /** A path parameter, query, form or JSON field; null when absent. */
    public String param(String name) {
        return pathParams.containsKey(name) ? pathParams.get(name) : params.get(name);
    }

    public int intParam(String name, int defaultValue) {
        String value = param(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    /** A request header (case-insensitive), e.g. userToken; null when absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
