// Stands in for WeChat's OAuth server (api.weixin.qq.com, the sign-in service WXEntryActivity
// asks), which can't be had here: a plain stand-in exchanging the codes WeChat hands the app for
// the accounts in the "wechat" document of ApiServer's store.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The WeChat OAuth stand-in on a free local port: GET /sns/oauth2/access_token takes a code
 * ("codes": code → openid) once and hands out an access token for its account; GET /sns/userinfo
 * answers that account (openid, unionid, nickname, headimgurl). A refusal is WeChat's
 * {errcode, errmsg}.
 */
final class WechatServer {

    private WechatServer() {
    }

    /** Starts a server answering from store's "wechat" document; returns its URL. */
    static String start(ApiServer store) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> serve(store, exchange));
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(ApiServer store, HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestURI().getRawQuery(), null, "", exchange.getRequestHeaders());
        JSONObject answer;
        synchronized (store) {
            answer = answer(store.data.get("wechat"), request);
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(JSONObject wechat, Request request) {
        JSONObject tokens = wechat.getJSONObject("tokens");
        if ("/sns/oauth2/access_token".equals(request.path)) {
            String openid = (String) wechat.getJSONObject("codes").remove(request.param("code"));
            if (openid == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, openid);
            JSONObject answer = new JSONObject();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("openid", openid);
            answer.put("scope", "snsapi_userinfo");
            answer.put("unionid", account(wechat, openid).getString("unionid"));
            return answer;
        }
        if ("/sns/userinfo".equals(request.path)) {
            String openid = tokens.getString(request.param("access_token"));
            if (openid == null || !openid.equals(request.param("openid"))) {
                return error(40001, "invalid credential");
            }
            return account(wechat, openid);
        }
        return error(-1, "no such endpoint: " + request.path);
    }

    private static JSONObject account(JSONObject wechat, String openid) {
        for (Object account : wechat.getJSONArray("accounts")) {
            if (openid.equals(((JSONObject) account).getString("openid"))) {
                return (JSONObject) account;
            }
        }
        return null;
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("errcode", code);
        error.put("errmsg", message);
        return error;
    }
}
