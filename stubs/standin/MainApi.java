// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints main code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * The main endpoints (AppApi): area codes, device registration and a plain sign-in stand-in. An
 * SMS code is issued per area code and phone and kept in the store ("codes"); logging in with it
 * finds or creates the user of that phone and hands out a fresh token, which the areas that answer
 * per user (their "users": token → uid) then know too. WeChat sign-in finds a user only by a
 * unionid that was bound to a phone before.
 */
final class MainApi {

    private MainApi() {
    }

    static void register(ApiServer server) {
        server.on("api", "GET", "/regions", request -> main(server).getJSONArray("regions"));
        server.on("api", "POST", "/devices", request -> {
            JSONObject device = new JSONObject();
            device.put("channelInfo", request.param("channelInfo"));
            main(server).getJSONArray("devices").add(device);
            return new JSONObject();
        });
        server.on("api", "POST", "/authorizations/sendSms", request -> {
            String mobile = request.param("mobile");
            if (mobile == null || mobile.isEmpty()) {
                throw new ApiServer.ApiError(1001, "请输入手机号码");
            }
            String code = String.format("%04d", (int) (Math.random() * 10000));
            main(server).getJSONObject("codes").put(key(request.param("areaCode"), mobile), code);
            return new JSONObject();
        });
        server.on("api", "POST", "/authorizations/login", request -> {
            checkCode(server, request);
            return signIn(server, userOf(server, request.param("areaCode"), request.param("mobile")));
        });
        server.on("api", "POST", "/authorizations/wechatBindPhone", request -> {
            checkCode(server, request);
            JSONObject user = userOf(server, request.param("areaCode"), request.param("mobile"));
            user.put("unionid", request.param("wxUnionid"));
            return signIn(server, user);
        });
        server.on("api", "POST", "/authorizations/wechatLogin", request -> {
            JSONObject answer = new JSONObject();
            String unionid = request.param("unionid");
            for (Object o : main(server).getJSONArray("users")) {
                JSONObject user = (JSONObject) o;
                if (unionid != null && !unionid.isEmpty() && unionid.equals(user.getString("unionid"))) {
                    answer.put("bindStatus", 1);
                    answer.put("data", signIn(server, user));
                    return answer;
                }
            }
            JSONObject data = new JSONObject();
            data.put("unionid", unionid);
            answer.put("bindStatus", 0);
            answer.put("data", data);
            return answer;
        });
        server.on("api", "POST", "/authorizations/quicklyLogin", request -> {
            throw new ApiServer.ApiError(1003, "一键登录不可用");
        });
    }

    private static JSONObject main(ApiServer server) {
        return server.data.get("main");
    }

    private static String key(String areaCode, String mobile) {
        return (areaCode == null ? "86" : areaCode) + " " + mobile;
    }

    /** Refuses a code other than the last one issued for the phone; a used code is spent. */
    private static void checkCode(ApiServer server, Request request) {
        JSONObject codes = main(server).getJSONObject("codes");
        String key = key(request.param("areaCode"), request.param("mobile"));
        String code = request.param("code");
        if (code == null || !code.equals(codes.getString(key))) {
            throw new ApiServer.ApiError(1002, "验证码错误");
        }
        codes.remove(key);
    }

    /** The user of that phone, created on first sign-in. */
    private static JSONObject userOf(ApiServer server, String areaCode, String mobile) {
        JSONObject store = main(server);
        JSONArray users = store.getJSONArray("users");
        for (Object o : users) {
            JSONObject user = (JSONObject) o;
            if (mobile.equals(user.getString("phone")) && String.valueOf(areaCode).equals(user.getString("areaCode"))) {
                return user;
            }
        }
        int uid = store.getIntValue("nextUid");
        store.put("nextUid", uid + 1);
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(uid));
        user.put("phone", mobile);
        user.put("areaCode", areaCode);
        user.put("name", mobile);
        user.put("avatar", "");
        user.put("level", 1);
        user.put("levelDisplay", 1);
        user.put("easeAcountUser", "u" + uid);
        user.put("unionid", "");
        users.add(user);
        return user;
    }

    /** Gives the user a new token, known to every area, and answers its AppUserInfo fields. */
    private static JSONObject signIn(ApiServer server, JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("userToken", token);
        for (String area : new String[]{"live", "svideo", "auction", "home"}) {
            server.data.get(area).getJSONObject("users").put(token, user.getString("uid"));
        }
        JSONObject info = new JSONObject();
        for (String field : new String[]{"uid", "userToken", "easeAcountUser", "name", "avatar", "phone", "level", "levelDisplay"}) {
            info.put(field, user.get(field));
        }
        info.put("unionid", user.getString("unionid"));
        return info;
    }
}
