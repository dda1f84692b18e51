// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints svideo code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The svideo endpoints (SmallVideoApi): the home lists, own and store lists, search, detail,
 * statistics (like, play, share), watch history, publish, offline and delete, stores and follows.
 * The store (data.json's "svideo") keeps videos with their store id, counts and status; a video is
 * answered in the app's SmallVideoModel shape, its collect flag from "likes". The own list,
 * publish, offline, delete and my store are the signed-in user's ("users": token → uid; each store
 * names its owner's uid).
 */
final class SvideoApi {

    private static final String VIDEO = "/video/v2/videoList/smallVideo/";

    private SvideoApi() {
    }

    static void register(ApiServer server) {
        // Home lists by name: recommend (most liked), newest, collect (liked). listToc answers
        // {list}, which the app flattens (ResponseUnwrapInterceptor).
        server.on("api_small_video", "POST", VIDEO + "listToc", request -> {
            String name = request.param("listName");
            List<JSONObject> videos = videos(server, v -> "release".equals(v.getString("status"))
                    && (!"collect".equals(name) || liked(server, v)));
            if ("recommend".equals(name)) {
                videos.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("likeNum")).reversed());
            }
            JSONObject answer = new JSONObject();
            answer.put("list", page(server, videos, request));
            return answer;
        });
        // Own list by tab status; 未发布 holds everything not yet out (unpublished, in review,
        // taken offline).
        server.on("api_small_video", "POST", "/video/v2/videoTOBList/smallVideo/listToB", request -> {
            String status = request.param("status");
            String store = myStore(server, request);
            return page(server, videos(server, v -> store.equals(v.getString("store"))
                    && tab(v.getString("status")).equals(status)), request);
        });
        server.on("api_small_video", "POST", VIDEO + "crustList", request -> {
            String store = request.param("consumerId");
            return page(server, videos(server, v -> v.getString("store").equals(store)
                    && "release".equals(v.getString("status"))), request);
        });
        server.on("api_small_video", "POST", VIDEO + "searchList", request -> {
            String words = request.param("words") == null ? "" : request.param("words");
            return result(server, videos(server, v -> "release".equals(v.getString("status"))
                    && v.getString("title").contains(words)), request);
        });
        server.on("api_small_video", "GET", VIDEO + "singleInfo", request -> {
            JSONObject video = find(server, request.intParam("vId", 0));
            if (video == null || "delete".equals(video.getString("status"))) {
                throw new ApiServer.ApiError(404, "视频不存在");
            }
            return model(server, video);
        });
        server.on("api_small_video", "GET", "/video/v2/topBot", request -> svideo(server).getJSONArray("hotWords"));
        // 1 like, 0 unlike (answer: the change of the like count), 2 play (a view and a history
        // entry), 4 share.
        server.on("api_small_video", "GET", "/video/v2/statistics/addOrCancel", request -> {
            int id = request.intParam("videoId", 0);
            JSONObject video = find(server, id);
            if (video == null) {
                throw new ApiServer.ApiError(404, "视频不存在");
            }
            int type = request.intParam("type", -1);
            JSONArray likes = svideo(server).getJSONArray("likes");
            int delta = 0;
            if (type == 1 && !likes.contains(id)) {
                likes.add(id);
                delta = 1;
            } else if (type == 0 && likes.contains(id)) {
                likes.remove((Object) id);
                delta = -1;
            } else if (type == 2) {
                video.put("attentionNum", video.getIntValue("attentionNum") + 1);
                JSONArray history = svideo(server).getJSONArray("history");
                history.removeIf(h -> ((JSONObject) h).getIntValue("videoId") == id);
                JSONObject entry = new JSONObject();
                entry.put("videoId", id);
                entry.put("watchTime", String.valueOf(System.currentTimeMillis()));
                history.add(0, entry);
            } else if (type == 4) {
                video.put("shareNum", video.getIntValue("shareNum") + 1);
            }
            video.put("likeNum", video.getIntValue("likeNum") + delta);
            return delta;
        });
        server.on("api_small_video", "POST", "/video/v2/fcwcVideoHistory/getHistoryVideoList", request -> {
            List<JSONObject> entries = new ArrayList<>();
            for (Object o : svideo(server).getJSONArray("history")) {
                JSONObject entry = (JSONObject) o;
                JSONObject video = find(server, entry.getIntValue("videoId"));
                if (video != null) {
                    JSONObject item = model(server, video);
                    item.put("watchTime", entry.getString("watchTime"));
                    entries.add(item);
                }
            }
            return result(entries, request);
        });
        server.on("api_small_video", "GET", "/video/v2/fcwcVideoHistory/cancel", request -> {
            svideo(server).getJSONArray("history").clear();
            return new JSONObject();
        });
        // Publish: the page's fields with the uploaded video; a new video waits in 未发布. An id
        // of an own video republishes it.
        server.on("api_small_video", "POST", "/video/smallVideo/add", request -> {
            if (request.param("url") == null || request.param("url").isEmpty()) {
                throw new ApiServer.ApiError(1001, "请上传视频");
            }
            JSONObject video = find(server, request.intParam("id", 0));
            if (video == null) {
                video = new JSONObject();
                int id = svideo(server).getIntValue("nextId");
                svideo(server).put("nextId", id + 1);
                video.put("id", id);
                video.put("store", myStore(server, request));
                video.put("type", "commodity");
                video.put("live", "0");
                video.put("goodsId", "g" + id);
                svideo(server).getJSONArray("videos").add(video);
            }
            JSONObject body = request.body.startsWith("{") ? JSONObject.parseObject(request.body) : new JSONObject();
            for (String key : new String[]{"title", "goodsLogo", "width", "height", "duration", "url"}) {
                if (body.containsKey(key)) {
                    video.put(key, body.getString(key));
                }
            }
            if (body.containsKey("price")) {
                video.put("price", body.getIntValue("price"));
            }
            if (!body.containsKey("goodsLogo") && body.containsKey("coverUrl")) {
                video.put("goodsLogo", body.getString("coverUrl"));
            }
            video.put("status", "unpublished");
            video.put("createTime", System.currentTimeMillis());
            return video.getIntValue("id");
        });
        server.on("api_small_video", "POST", "/video/v2/videoTOBList/smallVideo/deleteToB", request -> {
            for (String id : String.valueOf(request.param("ids")).split(",")) {
                if (!id.isEmpty()) {
                    own(server, request, Integer.parseInt(id)).put("status", "delete");
                }
            }
            return new JSONObject();
        });
        server.on("api", "DELETE", "/videos", request -> {
            own(server, request, request.intParam("id", 0)).put("status", "delete");
            return new JSONObject();
        });
        server.on("api", "PUT", "/videos/offline", request -> {
            own(server, request, request.intParam("videoId", 0)).put("status", "offline");
            return new JSONObject();
        });
        server.on("api", "GET", "/stores/show", request -> store(server, request.param("storeId")));
        server.on("api", "GET", "/stores/me", request -> store(server, myStore(server, request)));
        server.on("api", "POST", "/stores/follow", request -> follow(server, request.param("storeId"), true));
        server.on("api", "DELETE", "/stores/follow", request -> follow(server, request.param("storeId"), false));
    }

    private static JSONObject svideo(ApiServer server) {
        return server.data.get("svideo");
    }

    /** The store of the request's signed-in user (userToken); unknown tokens are refused. */
    private static String myStore(ApiServer server, Request request) {
        String uid = svideo(server).getJSONObject("users").getString(String.valueOf(request.header("userToken")));
        if (uid == null) {
            throw new ApiServer.ApiError(401, "请先登录");
        }
        JSONObject stores = svideo(server).getJSONObject("stores");
        for (String id : stores.keySet()) {
            if (uid.equals(stores.getJSONObject(id).getString("uid"))) {
                return id;
            }
        }
        throw new ApiServer.ApiError(404, "店铺不存在");
    }

    /** The own-list tab a status shows under. */
    private static String tab(String status) {
        switch (status) {
            case "release":
            case "deracinate":
            case "exceed":
                return status;
            case "unpublished":
            case "unCheck":
            case "offline":
            case "refund":
                return "unpublished";
            default:
                return "";
        }
    }

    private static boolean liked(ApiServer server, JSONObject video) {
        return svideo(server).getJSONArray("likes").contains(video.getIntValue("id"));
    }

    private static JSONObject find(ApiServer server, int id) {
        for (Object o : svideo(server).getJSONArray("videos")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject own(ApiServer server, Request request, int id) {
        JSONObject video = find(server, id);
        if (video == null || !video.getString("store").equals(myStore(server, request))) {
            throw new ApiServer.ApiError(404, "视频不存在");
        }
        return video;
    }

    /** The videos that pass the filter, newest first. */
    private static List<JSONObject> videos(ApiServer server, Predicate<JSONObject> filter) {
        List<JSONObject> videos = new ArrayList<>();
        for (Object o : svideo(server).getJSONArray("videos")) {
            if (filter.test((JSONObject) o)) {
                videos.add((JSONObject) o);
            }
        }
        videos.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("createTime")).reversed());
        return videos;
    }

    /** One page (currPage from 1, pageSize) of the videos as the app's models. */
    private static JSONArray page(ApiServer server, List<JSONObject> videos, Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject video : slice(videos, request)) {
            list.add(model(server, video));
        }
        return list;
    }

    private static <T> List<T> slice(List<T> items, Request request) {
        int size = Math.max(1, request.intParam("pageSize", 10));
        int from = (Math.max(1, request.intParam("currPage", 1)) - 1) * size;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    /** {list, totalPage, totalCount} of one page. */
    private static JSONObject result(ApiServer server, List<JSONObject> videos, Request request) {
        List<JSONObject> models = new ArrayList<>();
        for (JSONObject video : videos) {
            models.add(model(server, video));
        }
        return result(models, request);
    }

    private static JSONObject result(List<JSONObject> models, Request request) {
        int size = Math.max(1, request.intParam("pageSize", 10));
        JSONObject answer = new JSONObject();
        answer.put("list", new JSONArray(new ArrayList<>(slice(models, request))));
        answer.put("totalCount", models.size());
        answer.put("totalPage", (models.size() + size - 1) / size);
        return answer;
    }

    /** A stored video in the SmallVideoModel shape. */
    private static JSONObject model(ApiServer server, JSONObject video) {
        JSONObject model = new JSONObject();
        for (String key : new String[]{"id", "title", "status", "url", "goodsLogo", "type", "live"}) {
            model.put(key, video.get(key));
        }
        model.put("uid", svideo(server).getJSONObject("stores").getJSONObject(video.getString("store")).getIntValue("uid"));
        model.put("hot", video.getBooleanValue("hot"));
        model.put("collect", liked(server, video));
        JSONObject spec = new JSONObject();
        spec.put("width", video.getString("width"));
        spec.put("height", video.getString("height"));
        spec.put("duration", video.getString("duration"));
        model.put("specificationInfo", spec);
        JSONObject statistics = new JSONObject();
        statistics.put("likeNum", video.getIntValue("likeNum"));
        statistics.put("shareNum", video.getIntValue("shareNum"));
        statistics.put("attentionNum", video.getIntValue("attentionNum"));
        model.put("statisticsInfo", statistics);
        JSONObject goods = new JSONObject();
        goods.put("price", video.getIntValue("price"));
        goods.put("goodsId", video.getString("goodsId"));
        model.put("goodsInfo", goods);
        JSONObject store = svideo(server).getJSONObject("stores").getJSONObject(video.getString("store"));
        JSONObject storeInfo = new JSONObject();
        storeInfo.put("storeId", video.getString("store"));
        storeInfo.put("storeName", store.getString("name"));
        storeInfo.put("headPortraits", store.getString("logo"));
        storeInfo.put("accId", store.getString("accId"));
        model.put("storeInfo", storeInfo);
        JSONObject share = new JSONObject();
        share.put("shareTitle", video.getString("title"));
        share.put("shareDes", store.getString("name"));
        share.put("shareGoodsLogo", video.getString("goodsLogo"));
        share.put("shareUrl", "https://res.example/share/video/" + video.getIntValue("id"));
        model.put("shareInfo", share);
        return model;
    }

    private static JSONObject store(ApiServer server, String storeId) {
        JSONObject store = storeId == null ? null : svideo(server).getJSONObject("stores").getJSONObject(storeId);
        if (store == null) {
            throw new ApiServer.ApiError(404, "店铺不存在");
        }
        return store;
    }

    private static JSONObject follow(ApiServer server, String storeId, boolean follow) {
        JSONObject store = store(server, storeId);
        JSONArray follows = svideo(server).getJSONArray("follows");
        if (follow != follows.contains(storeId)) {
            if (follow) {
                follows.add(storeId);
            } else {
                follows.remove(storeId);
            }
            store.put("focus_num", store.getIntValue("focus_num") + (follow ? 1 : -1));
        }
        return new JSONObject();
    }
}
