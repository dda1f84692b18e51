// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints auction code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The auction endpoints (host api_auction): the user's own lots, read by status tab and page, and
 * publish (POST), save (PUT) and delete of a lot. The store is data.json's "auction": "lots", the
 * owners of the sign-in tokens ("users": token → uid) and "next_id".
 */
final class AuctionApi {

    /** The form fields a lot keeps (AuctionConstants). */
    private static final String[] FIELDS = {"title", "detail", "picture", "cover", "video", "place", "texture",
            "category", "size", "weight", "start_price", "bid_increment", "margin_amount", "expect_price",
            "start_time", "end_time"};

    private AuctionApi() {
    }

    static void register(ApiServer server) {
        server.on("api_auction", "GET", "/api/auction/my", request -> my(server, request));
        server.on("api_auction", "POST", "/api/auction", request -> save(server, request, "unaudited"));
        server.on("api_auction", "PUT", "/api/auction", request -> save(server, request, "unpublished"));
        server.on("api_auction", "DELETE", "/api/auction", request -> delete(server, request));
    }

    private static JSONObject store(ApiServer server) {
        return server.data.get("auction");
    }

    /** The lot statuses each tab of AuctionConstants.STATUS_TABS lists. */
    private static List<String> statuses(String tab) {
        switch (tab == null ? "" : tab) {
            case "draft":
                return Arrays.asList("unpublished");
            case "unaudited":
                return Arrays.asList("unaudited", "auditfailed");
            case "waiting":
                return Arrays.asList("waiting");
            case "ongoing":
                return Arrays.asList("ongoing", "pending");
            case "success":
                return Arrays.asList("success", "failed", "history");
            default:
                throw new ApiServer.ApiError(400, "unknown status: " + tab);
        }
    }

    private static Object my(ApiServer server, Request request) {
        List<String> statuses = statuses(request.param("status"));
        String userId = request.param("user_id");
        int offset = request.intParam("offset", 0);
        int limit = request.intParam("limit", 10);
        JSONArray matching = new JSONArray();
        for (Object item : store(server).getJSONArray("lots")) {
            JSONObject lot = (JSONObject) item;
            if (lot.getString("user_id").equals(userId) && statuses.contains(lot.getString("status"))) {
                matching.add(lot);
            }
        }
        // Newest first.
        matching.sort((a, b) -> Integer.compare(((JSONObject) b).getIntValue("auction_id"),
                ((JSONObject) a).getIntValue("auction_id")));
        JSONObject page = new JSONObject(true);
        page.put("count", matching.size());
        page.put("result", new JSONArray(matching.subList(Math.min(offset, matching.size()),
                Math.min(offset + limit, matching.size()))));
        return page;
    }

    /** The signed-in user of the request's userToken; unknown tokens are refused. */
    private static String user(ApiServer server, Request request) {
        String uid = store(server).getJSONObject("users").getString(String.valueOf(request.header("userToken")));
        if (uid == null) {
            throw new ApiServer.ApiError(401, "请先登录");
        }
        return uid;
    }

    private static JSONObject find(ApiServer server, String uid, String auctionId) {
        for (Object item : store(server).getJSONArray("lots")) {
            JSONObject lot = (JSONObject) item;
            if (lot.getString("auction_id").equals(auctionId) && lot.getString("user_id").equals(uid)) {
                return lot;
            }
        }
        return null;
    }

    /**
     * Creates the lot, or changes the user's lot named by auction_id (sent as "null" for a new
     * one), and puts it under the given status: POST submits it for audit, PUT keeps it a draft.
     */
    private static Object save(ApiServer server, Request request, String status) {
        String uid = user(server, request);
        if (isBlank(request.param("title"))) {
            throw new ApiServer.ApiError(422, "请填写标题");
        }
        JSONObject lot = find(server, uid, String.valueOf(request.param("auction_id")));
        if (lot == null) {
            JSONObject store = store(server);
            int id = store.getIntValue("next_id");
            store.put("next_id", id + 1);
            lot = new JSONObject(true);
            lot.put("auction_id", id);
            lot.put("user_id", uid);
            lot.put("current_price", "");
            lot.put("audit_content", "");
            store.getJSONArray("lots").add(lot);
        }
        for (String field : FIELDS) {
            if (request.param(field) != null) {
                lot.put(field, request.param(field));
            }
        }
        lot.put("status", status);
        JSONObject answer = new JSONObject(true);
        answer.put("auction_id", lot.getIntValue("auction_id"));
        return answer;
    }

    /** Deletes the user's lot; a running auction can't be deleted. */
    private static Object delete(ApiServer server, Request request) {
        String uid = user(server, request);
        JSONObject lot = find(server, uid, String.valueOf(request.param("auction_id")));
        if (lot == null) {
            throw new ApiServer.ApiError(404, "拍品不存在");
        }
        if (Arrays.asList("ongoing", "pending").contains(lot.getString("status"))) {
            throw new ApiServer.ApiError(403, "拍卖中的拍品不能删除");
        }
        store(server).getJSONArray("lots").remove(lot);
        return new JSONObject();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
