/*
 * Builds a small map that describes a card message from its type name and its JSON content. The
 * map holds a chatType and, for short-video cards, a navigation target. Any exception is logged
 * and the map is returned as filled so far. Because every put comes after the parse, a failed
 * parse gives an empty map.
 */
package com.nortatec.app.message.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CompatibilityMessageConverter {

    public static Map<String, Object> convert(String messageType, String content){
        Map<String, Object> map = new HashMap<>();
        try {
            // Content must parse to a JSON object; anything else makes the cast fail. Type names
            // other than the two cases leave the map empty.
            JSONObject contentJSON = (JSONObject)JSON.parse(content);
            switch (messageType){
                case MessageTypeHelper.GOODS_CARD_TYPE:
                    map.put("chatType", "orderData");
                    break;
                case MessageTypeHelper.SVIDEO_CARD_TYPE:
                    // id stays 0 when the nested content or its goodsId is absent. A goodsId
                    // present but null fails unboxing, which empties the result.
                    int id = 0;
                    if(contentJSON.containsKey("content")){
                        JSONObject contentJsonObject = (JSONObject)contentJSON.get("content");
                        if(contentJsonObject.containsKey("goodsId")){
                            id = contentJsonObject.getInteger("goodsId");
                        }
                    }
                    Map<String, Object> messageContent = new HashMap<>();
                    messageContent.put("isFromSmallVideo", true);
                    messageContent.put("id", id);

                    Map<String, Object> routerParams = new HashMap<>();
                    routerParams.put("navigate", "SmallVideoPlayPage");
                    routerParams.put("params", messageContent);

                    map.put("router", routerParams);
                    // smallVideo is the chatType that resolveChatType maps to TYPE_SVIDEO.
                    map.put("chatType", "smallVideo");
                    break;
            }
        }catch (Exception e){
            Log.e("CompatibilityRNMessage:", e.getMessage());
        }
        return map;
    }

}
