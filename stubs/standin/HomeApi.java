// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints home code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The home endpoints (host api): goods detail and the goods lock check. The store is
 * data.json's "home": "goods" (each a GoodsInfoModel with its "photos", "video" and "relative" goods
 * ids, and "lock": the order holding it, if any) and "users" (token → uid).
 */
final class HomeApi {

    /** The "page" values of the lock answer (GoodsHandleProvider). */
    private static final int CREATE_ORDER_PAGE = 1;
    private static final int ORDER_DETAIL_PAGE = 2;
    private static final int CREATE_FAIL_PAGE = 3;

    private HomeApi() {
    }

    static void register(ApiServer server) {
        server.on("api", "GET", "/goods/show", request -> show(server, request));
        server.on("api", "GET", "/goods/isLock", request -> isLock(server, request));
    }

    private static JSONObject find(ApiServer server, String field, String value, String platId) {
        for (Object item : server.data.get("home").getJSONArray("goods")) {
            JSONObject goods = (JSONObject) item;
            if (goods.getString(field).equals(value) && goods.getString("platId").equals(platId)) {
                return goods;
            }
        }
        throw new ApiServer.ApiError(404, "商品不存在");
    }

    /** The goods card fields of one stored goods (without media, lock and relations). */
    private static JSONObject info(JSONObject goods) {
        JSONObject info = new JSONObject(true);
        info.putAll(goods);
        info.remove("photos");
        info.remove("video");
        info.remove("relative");
        info.remove("lock");
        return info;
    }

    /** GoodsDetailModel of the goods gid on platform platId; the view is counted. */
    private static Object show(ApiServer server, Request request) {
        String platId = request.param("platId");
        JSONObject goods = find(server, "goodsId", request.param("gid"), platId);
        goods.put("clickViews", goods.getIntValue("clickViews") + 1);
        JSONObject detail = new JSONObject(true);
        detail.put("goodsinfo", info(goods));
        detail.put("photos", goods.getJSONArray("photos"));
        detail.put("video", goods.getJSONArray("video"));
        detail.put("images", String.join(",", goods.getJSONArray("photos").toJavaList(String.class)));
        JSONArray relative = new JSONArray();
        for (Object id : goods.getJSONArray("relative")) {
            relative.add(info(find(server, "goodsId", String.valueOf(id), platId)));
        }
        detail.put("relativegoods", relative);
        detail.put("positions", new JSONArray());
        return detail;
    }

    /**
     * Whether the goods (serial goodsSn on platform type) can be ordered by the signed-in user:
     * JSON text {"page", "ordersSn"} — the user's own order (2), free to order (1) or held by
     * another order or sold out (3).
     */
    private static Object isLock(ApiServer server, Request request) {
        JSONObject goods = find(server, "goodsSn", request.param("goodsSn"), request.param("type"));
        String uid = server.data.get("home").getJSONObject("users").getString(String.valueOf(request.header("userToken")));
        JSONObject lock = goods.getJSONObject("lock");
        JSONObject answer = new JSONObject(true);
        if (lock != null && uid != null && uid.equals(lock.getString("uid"))) {
            answer.put("page", ORDER_DETAIL_PAGE);
            answer.put("ordersSn", lock.getString("ordersSn"));
        } else if (lock == null && goods.getIntValue("stock") > 0 && goods.getIntValue("isSold") == 0) {
            answer.put("page", CREATE_ORDER_PAGE);
        } else {
            answer.put("page", CREATE_FAIL_PAGE);
        }
        return answer.toJSONString();
    }
}
