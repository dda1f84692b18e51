// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints message code calls.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The message endpoints: customer-service platforms and agents, the message centre's notices
 * (type 1) and activities (type 2) with their read marks and unread counts. An online agent with
 * an auto-reply answers each text the user sends it, through the IM store.
 */
final class MessageApi {

    /** Messages per page of GET /messages. */
    private static final int PAGE_SIZE = 10;

    private MessageApi() {
    }

    static void register(ApiServer server) {
        server.on("api", "GET", "/services", request -> store(server).getJSONArray("platforms"));
        server.on("api", "GET", "/services/show", request -> {
            JSONObject agent = findAgent(server, request.param("accid"));
            if (agent == null) {
                throw new ApiServer.ApiError(404, "客服不存在");
            }
            JSONObject info = new JSONObject();
            info.put("online", agent.getIntValue("online"));
            info.put("username", agent.getString("username"));
            return info;
        });
        server.on("api", "GET", "/messages", request -> {
            // A signed-out request (no userToken) is refused.
            if (request.header("userToken") == null) {
                throw new ApiServer.ApiError(401, "请先登录");
            }
            int type = request.intParam("type", 0);
            long before = Long.parseLong(request.param("msgId") == null ? "0" : request.param("msgId"));
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject message : messagesOf(server, type)) {
                if ((before <= 0 || message.getLongValue("id") < before) && page.size() < PAGE_SIZE) {
                    page.add(message);
                }
            }
            return page;
        });
        server.on("api", "PUT", "/messages/reads", request -> {
            for (JSONObject message : messagesOf(server, request.intParam("type", 0))) {
                message.put("isRead", 1);
            }
            return null;
        });
        server.on("api", "PUT", "/messages/read", request -> {
            for (Object item : store(server).getJSONArray("messages")) {
                JSONObject message = (JSONObject) item;
                if (message.getString("id").equals(request.param("msgId"))) {
                    message.put("isRead", 1);
                    return null;
                }
            }
            throw new ApiServer.ApiError(404, "消息不存在");
        });
        server.on("api", "GET", "/messages/unread", request -> {
            JSONObject unread = new JSONObject();
            unread.put("notify", summary(messagesOf(server, 1)));
            unread.put("activity", summary(messagesOf(server, 2)));
            return unread;
        });
        NimStore.get().setSentListener(message -> autoReply(server, message));
    }

    private static JSONObject store(ApiServer server) {
        return server.data.get("message");
    }

    /** The agent with this IM account, or null. */
    private static JSONObject findAgent(ApiServer server, String accid) {
        for (Object platform : store(server).getJSONArray("platforms")) {
            for (Object agent : ((JSONObject) platform).getJSONArray("customerServices")) {
                if (((JSONObject) agent).getString("easeAcountUser").equals(accid)) {
                    return (JSONObject) agent;
                }
            }
        }
        return null;
    }

    /** The messages of one type, newest (highest id) first. */
    private static List<JSONObject> messagesOf(ApiServer server, int type) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray messages = store(server).getJSONArray("messages");
        for (Object item : messages) {
            if (((JSONObject) item).getIntValue("type") == type) {
                found.add((JSONObject) item);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("id")).reversed());
        return found;
    }

    /** Newest title and time, and the unread count; an empty title and time 0 when there are none. */
    private static JSONObject summary(List<JSONObject> messages) {
        JSONObject item = new JSONObject();
        item.put("title", messages.isEmpty() ? "" : messages.get(0).getString("title"));
        item.put("time", messages.isEmpty() ? 0 : messages.get(0).getLongValue("pushTime"));
        int unread = 0;
        for (JSONObject message : messages) {
            if (message.getIntValue("isRead") != 1) {
                unread++;
            }
        }
        item.put("num", unread);
        return item;
    }

    /** An online agent with an auto-reply answers a text sent to it. */
    private static void autoReply(ApiServer server, IMMessage sent) {
        String reply;
        synchronized (server) {
            JSONObject agent = findAgent(server, sent.getSessionId());
            if (agent == null || agent.getIntValue("online") != 1 || sent.getMsgType() != MsgTypeEnum.text) {
                return;
            }
            reply = agent.getString("autoReply");
        }
        if (reply != null && !reply.isEmpty()) {
            NimStore.get().receive(sent.getSessionId(),
                    MessageBuilder.createTextMessage(sent.getFromAccount(), SessionTypeEnum.P2P, reply));
        }
    }
}
