// Stands in for the app's HTTP server (the hosts of ApiEndpoints: api, api_auction, api_wallet,
// api_small_video, api_new), which can't be had here: a small server on a free local port doing
// the real work on an in-memory store seeded from the data file stubs/standin/data.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.oss.OssConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server. start() runs it once per process, one local port per host key, and sets
 * BuildVariant.SERVER_PROPERTY, so the app's hosts point at it; every answer is the app's envelope
 * {code, msg, info}. Each area's endpoints are registered by its own class (LiveApi, ...), on the
 * host key the app sends them to.
 */
public final class ApiServer {

    /** The app's host names and the keys the handlers are registered under. */
    private static final String[][] HOSTS = {
            {"api.service.example", "api"}, {"apitest.service.example", "api"},
            {"api-auction.site.example", "api_auction"}, {"test-api-auction.site.example", "api_auction"},
            {"payment.service.example", "api_wallet"},
            {"ser.service.example", "api_small_video"},
            {"newapi.service.example", "api_new"}, {"newapitest.service.example", "api_new"},
    };

    private static ApiServer instance;
    /** The setting for instance, made once as its servers start. */
    private static String setting;

    /** The store: one JSON document per area, read and changed by the handlers. */
    public final Map<String, JSONObject> data = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** One server (port) per host key, so each host keeps its own paths. */
    private final Map<String, HttpServer> servers = new LinkedHashMap<>();

    /** Answers one request with the payload put in the envelope's info (or throws ApiError). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A business error: the envelope carries this code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Starts the server once for this class loader (each Robolectric sandbox has its own) and
     * points the app at it (the setting is one for the process); returns it.
     */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            setting = instance.setting();
        }
        System.setProperty(BuildVariant.SERVER_PROPERTY, setting);
        return instance;
    }

    private ApiServer() throws IOException {
        reset();
        CommonApi.register(this);
        LiveApi.register(this);
        SvideoApi.register(this);
        MessageApi.register(this);
        PersonApi.register(this);
        AuctionApi.register(this);
        HomeApi.register(this);
        MainApi.register(this);
        for (String[] pair : HOSTS) {
            if (!servers.containsKey(pair[1])) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", exchange -> serve(pair[1], exchange));
                server.start();
                servers.put(pair[1], server);
            }
        }
    }

    /**
     * The setting that points the app's hosts (and the OSS endpoint, at OssServer, and WeChat's
     * OAuth host, at WechatServer) here.
     */
    private String setting() {
        StringBuilder setting = new StringBuilder(URI.create(OssConstants.ENDPOINT).getHost() + "=" + OssServer.start());
        setting.append(",api.weixin.qq.com=").append(WechatServer.start(this));
        for (String[] pair : HOSTS) {
            setting.append(',').append(pair[0]).append('=').append(url(pair[1]));
        }
        return setting.toString();
    }

    public String url(String host) {
        return "http://127.0.0.1:" + servers.get(host).getAddress().getPort();
    }

    /** Puts the store back to the seed data (data.json: one document per area). */
    public synchronized void reset() throws IOException {
        data.clear();
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            JSONObject seed = JSON.parseObject(readAll(in));
            for (String area : seed.keySet()) {
                data.put(area, seed.getJSONObject(area));
            }
        }
    }

    /** Registers a handler: host key (api, api_wallet, ...), method and path (segments "{x}" match any). */
    public void on(String host, String method, String path, Handler handler) {
        routes.put(host + " " + method + " " + path, handler);
    }

    private void serve(String host, HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"),
                readAll(exchange.getRequestBody()), exchange.getRequestHeaders());
        JSONObject answer = new JSONObject(true);
        int status = 200;
        Handler handler = find(host, request);
        if (handler == null) {
            status = 404;
            answer.put("code", 404);
            answer.put("msg", "no such endpoint: " + request.method + " " + host + " " + request.path);
        } else {
            try {
                Object info;
                synchronized (this) {
                    info = handler.handle(request);
                }
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("info", info);
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
                // The app shows a refusal's msg as a tip (ToastResponseCallback → DialogHelper).
                answer.put("displayTip", true);
            } catch (Exception e) {
                status = 500;
                answer.put("code", 500);
                answer.put("msg", String.valueOf(e));
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Handler find(String host, Request request) {
        String[] segments = request.path.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 3);
            if (!key[0].equals(host) || !key[1].equals(request.method)) {
                continue;
            }
            String[] pattern = key[2].split("/");
            if (pattern.length != segments.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), decode(segments[i]));
                } else {
                    match = pattern[i].equals(segments[i]);
                }
            }
            if (match) {
                request.pathParams.putAll(params);
                return route.getValue();
            }
        }
        return null;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
