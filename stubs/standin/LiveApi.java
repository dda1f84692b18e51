// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints live code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * The live endpoints: channels (/tags/recommends), the room list of a channel (/lives, living
 * rooms first, then previews, then playbacks, paged), one room (/lives/show), following an
 * anchor (/lives/focus), the preview reminder (/lives/remind), muting a chat user (/lives/mute),
 * a room's goods (/lives/goods), an anchor (/anchors/show) and chat sending (/s.php on api_new,
 * handed to the chat room of the NIM stand-in as a "groupchat" message). The store ("live")
 * holds channels, anchors, rooms (with the channel ids they show under), goods, the users' live
 * levels ("users": token → uid, "levels": uid → {level, welcome}), and the follows, reminders
 * and mutes made here.
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(ApiServer server) {
        server.on("api", "GET", "/tags/recommends", request -> live(server).getJSONArray("channels"));
        server.on("api", "GET", "/lives", request -> {
            int tagId = request.intParam("tagId", 0);
            JSONArray matches = new JSONArray();
            // Living (3), then preview (2), then playback (0): the list puts headings between them.
            for (int status : new int[]{3, 2, 0}) {
                for (Object o : live(server).getJSONArray("rooms")) {
                    JSONObject room = (JSONObject) o;
                    if (room.getIntValue("status") == status && room.getJSONArray("tagIds").contains(tagId)) {
                        matches.add(listItem(server, room));
                    }
                }
            }
            return page(matches, request.intParam("page", 1), live(server).getIntValue("roomPageSize"));
        });
        server.on("api", "GET", "/lives/show", request -> {
            JSONObject room = room(server, request.param("liveId"));
            JSONObject info = room.clone();
            info.remove("tagIds");
            info.remove("webWxShare");
            info.put("liveMember", member(server, room.getString("liveMemberId")));
            info.put("isFocus", live(server).getJSONArray("focuses").contains(room.getString("liveMemberId")) ? 1 : 0);
            info.put("isRemind", live(server).getJSONArray("reminds").contains(room.getString("id")) ? 1 : 0);
            info.put("userLevel", level(server, live(server).getJSONObject("users").getString(String.valueOf(request.header("userToken")))));
            JSONObject answer = new JSONObject();
            answer.put("liveInfo", info);
            answer.put("webWxShare", room.getJSONObject("webWxShare"));
            return answer;
        });
        server.on("api", "POST", "/lives/focus", request -> {
            String anchorId = request.param("liveMemberId");
            JSONObject anchor = anchor(server, anchorId);
            JSONArray focuses = live(server).getJSONArray("focuses");
            boolean follow = request.intParam("act", 1) == 1;
            if (follow && !focuses.contains(anchorId)) {
                focuses.add(anchorId);
                anchor.put("focusNumber", anchor.getIntValue("focusNumber") + 1);
            } else if (!follow && focuses.remove(anchorId)) {
                anchor.put("focusNumber", anchor.getIntValue("focusNumber") - 1);
            }
            return null;
        });
        server.on("api", "POST", "/lives/remind", request -> {
            // The preview chat sends the room's chat-room id (roomid) as liveId.
            JSONObject room = room(server, "roomid", request.param("liveId"));
            if (room.getIntValue("status") != 2) {
                throw new ApiServer.ApiError(1, "直播已开始");
            }
            JSONArray reminds = live(server).getJSONArray("reminds");
            if (!reminds.contains(room.getString("id"))) {
                reminds.add(room.getString("id"));
            }
            return new JSONArray();
        });
        server.on("api", "POST", "/lives/mute", request -> {
            JSONObject mute = new JSONObject();
            mute.put("uid", request.param("uid"));
            mute.put("roomId", request.param("roomId"));
            int time = request.intParam("time", 0);
            // 0 mutes for good.
            mute.put("until", time == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + time * 1000L);
            live(server).getJSONArray("mutes").add(mute);
            return null;
        });
        server.on("api", "GET", "/lives/goods", request -> {
            String liveId = request.param("liveId");
            JSONArray goods = new JSONArray();
            for (Object o : live(server).getJSONArray("goods")) {
                if (((JSONObject) o).getString("liveListId").equals(liveId)) {
                    goods.add(o);
                }
            }
            // Without a page the whole list (the room counts it).
            if (request.param("page") == null) {
                return goods;
            }
            return page(goods, request.intParam("page", 1), live(server).getIntValue("goodsPageSize"));
        });
        server.on("api", "GET", "/anchors/show", request -> {
            JSONObject anchor = anchor(server, request.param("anchorId"));
            JSONObject answer = new JSONObject();
            for (String key : new String[]{"anchorId", "anchorName", "anchorAvatar", "anchorDesc"}) {
                answer.put(key, anchor.get(key));
            }
            return answer;
        });
        server.on("api_new", "POST", "/s.php", request -> {
            String roomId = request.param("roomid");
            String accid = request.param("fromAccid");
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiServer.ApiError(1, "内容为空");
            }
            JSONObject user = user(server, accid);
            String uid = user != null ? user.getString("uid") : accid;
            for (Object o : live(server).getJSONArray("mutes")) {
                JSONObject mute = (JSONObject) o;
                if (mute.getString("uid").equals(uid) && mute.getString("roomId").equals(roomId)
                        && mute.getLongValue("until") > System.currentTimeMillis()) {
                    throw new ApiServer.ApiError(13004, "您已被禁言");
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("type", "groupchat");
            body.put("content", content);
            body.put("userId", uid);
            body.put("username", user != null ? user.getString("name") : accid);
            body.put("avatar", user != null ? user.getString("avatar") : "");
            body.put("level", level(server, uid) != null ? level(server, uid).getIntValue("level") : 0);
            body.put("customerTypes", new JSONArray());
            NimStore.get().postChatRoomMessage(roomId, accid, MsgTypeEnum.text, body.toJSONString());
            return null;
        });
    }

    private static JSONObject live(ApiServer server) {
        return server.data.get("live");
    }

    private static JSONArray page(JSONArray items, int page, int size) {
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
            answer.add(items.get(i));
        }
        return answer;
    }

    private static JSONObject room(ApiServer server, String id) {
        return room(server, "id", id);
    }

    private static JSONObject room(ApiServer server, String key, String value) {
        for (Object o : live(server).getJSONArray("rooms")) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        throw new ApiServer.ApiError(404, "直播间不存在");
    }

    private static JSONObject anchor(ApiServer server, String id) {
        for (Object o : live(server).getJSONArray("anchors")) {
            if (((JSONObject) o).getString("anchorId").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new ApiServer.ApiError(404, "主播不存在");
    }

    /** The live level record of the user uid; null for a user without one. */
    private static JSONObject level(ApiServer server, String uid) {
        return uid == null ? null : live(server).getJSONObject("levels").getJSONObject(uid);
    }

    /** The signed-in users of the main area, found by their IM account; null when unknown. */
    private static JSONObject user(ApiServer server, String accid) {
        JSONArray users = server.data.get("main").getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            if (users.getJSONObject(i).getString("easeAcountUser").equals(accid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The anchor as the room's liveMember. */
    private static JSONObject member(ApiServer server, String anchorId) {
        JSONObject anchor = anchor(server, anchorId);
        JSONObject member = anchor.clone();
        member.put("avatar", anchor.get("anchorAvatar"));
        member.put("userName", anchor.get("anchorName"));
        return member;
    }

    private static JSONObject listItem(ApiServer server, JSONObject room) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"id", "status", "liveTitle", "liveDesc", "cover", "images", "totalPeople", "startTime"}) {
            item.put(key, room.get(key));
        }
        JSONObject address = room.getJSONObject("pullAdrress");
        item.put("rtmp", address != null ? address.getJSONObject("OG").getString("RTMP") : "");
        item.put("liveMember", member(server, room.getString("liveMemberId")));
        return item;
    }
}
