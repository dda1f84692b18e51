/*
 * Classifies chat SDK messages into the int view types the message list uses, and reads card
 * payloads out of their remote extension map. getMessageType dispatches on the SDK message type.
 * For text messages it inspects the extension in one of three shapes and funnels chat-type strings
 * through resolveChatType, where -1 means unrecognized. The get...Message readers share
 * getRemoteContent to find the payload string, then turn it into a model or return null.
 * isTimeMessage repeats the time-marker test that getMessageType applies to tip messages.
 */
package com.nortatec.app.message.util;

import android.text.TextUtils;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.message.bean.AfterSaleMessageModel;
import com.nortatec.app.message.bean.AuctionMessageModel;
import com.nortatec.app.message.bean.MessageRemoteExtensionModel;
import com.nortatec.app.message.bean.OldOrderMessageModel;
import com.nortatec.app.message.bean.OrderMessageModel;
import com.nortatec.app.message.bean.ProductMessageModel;
import com.nortatec.app.message.bean.SVideoMessageModel;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import org.json.JSONObject;

public class MessageTypeHelper {
    /**
     * -255 keeps the fallback type far from the other constants and from the -1 that
     * resolveChatType returns for no match.
     */
    public static final int TYPE_DEFAULT = -255;
    /**
     * SDK-backed types count up from here: TEXT 0, AUDIO 1, IMAGE 2, VIDEO 3, TIP 4, TIME 5.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_AUDIO = TYPE_TEXT + 1;
    public static final int TYPE_IMAGE = TYPE_AUDIO + 1;
    public static final int TYPE_VIDEO = TYPE_IMAGE + 1;
    public static final int TYPE_TIP = TYPE_VIDEO + 1;
    public static final int TYPE_TIME = TYPE_TIP + 1;
    /**
     * Card types start at 10 and run to AFTER_SALE 15, leaving a gap after TIME.
     */
    public static final int TYPE_PRODUCT = 10;
    public static final int TYPE_ORDER = TYPE_PRODUCT + 1;
    public static final int TYPE_AUCTION = TYPE_ORDER + 1;
    public static final int TYPE_SVIDEO = TYPE_AUCTION + 1;
    public static final int TYPE_NEW_ORDER = TYPE_SVIDEO + 1;
    public static final int TYPE_AFTER_SALE = TYPE_NEW_ORDER + 1;

    /**
     * Values of the messageType extension key tested in getMessageType. The converter also
     * switches on the goods and short-video names.
     */
    public static final String ORDER_CARD_TYPE = "JDSessionMsgOrderCard";
    public static final String GOODS_CARD_TYPE = "JDSessionMsgGoodsCard";
    public static final String AUCTION_CARD_TYPE = "JDSessionMsgAuctionCard";
    public static final String SVIDEO_CARD_TYPE = "JDSessionMsgSVideoCard";

    /**
     * msg must not be null, because the first call sits outside any try. The result is never -1:
     * unmatched text becomes TYPE_TEXT, tips without the marker become TYPE_TIP, and other SDK
     * types become TYPE_DEFAULT.
     */
    public static int getMessageType(IMMessage msg){
        MsgTypeEnum msgType = msg.getMsgType();
        if (msgType == MsgTypeEnum.text) {
            if(msg.getRemoteExtension() == null){
                return MessageTypeHelper.TYPE_TEXT;
            }
            // Starts as TYPE_TEXT so that an exception thrown before any assignment, such as a
            // non-string messageType, still yields a plain text row.
            int type = TYPE_TEXT;
            try {
                Map<String, Object> remoteExtMap = msg.getRemoteExtension();
                // First shape: a card name under messageType at the top level of the extension.
                if(remoteExtMap.containsKey("messageType")){
                    String messageType = (String)remoteExtMap.get("messageType");
                    if(GOODS_CARD_TYPE.equals(messageType)){
                        type = TYPE_PRODUCT;
                    }else if(AUCTION_CARD_TYPE.equals(messageType)){
                        type = TYPE_AUCTION;
                    }else if(SVIDEO_CARD_TYPE.equals(messageType)){
                        type = TYPE_SVIDEO;
                    }else if(ORDER_CARD_TYPE.equals(messageType)){
                        // -1 lets the check below see whether resolveChatType matched. For
                        // example, chatType afterSale resolves to TYPE_AFTER_SALE and is kept.
                        type = -1;
                        if(remoteExtMap.containsKey("chatType")){
                            String chatType = (String)remoteExtMap.get("chatType");
                            type = resolveChatType(chatType, "");
                        }
                        if(type < 0){
                            // 未识别出 chatType 时，认为是全新订单类型
                            type = TYPE_NEW_ORDER;
                        }
                    }
                }else if(remoteExtMap.containsKey("ext")){
                    // Second shape: an ext JSON string, whose chatType and the chatType nested in
                    // its content drive resolveChatType. If no model comes back, type stays
                    // TYPE_TEXT.
                    MessageRemoteExtensionModel remoteExtensionModel =
                        JsonUtils.fromJson((String) msg.getRemoteExtension().get("ext"), MessageRemoteExtensionModel.class);
                    if(remoteExtensionModel != null) {
                        String chatType = remoteExtensionModel.getChatType();
                        String subChatType = "";
                        JSONObject jsonObject = JsonUtils.toJsonObject(remoteExtensionModel.getContent());
                        if (jsonObject != null) {
                            subChatType = jsonObject.optString("chatType", "");
                        }
                        type = resolveChatType(chatType, subChatType);
                    }
                }else {
                    // Third shape: chatType and a content JSON string at the top level. A missing
                    // chatType reads as null, which matches nothing, so the row falls back to
                    // text.
                    String chatType = (String)remoteExtMap.get("chatType");
                    String subChatType = "";
                    // Example: chatType orderData with content {"chatType":"orderData"} gives
                    // TYPE_PRODUCT. Content without a chatType gives "" and so TYPE_ORDER.
                    JSONObject jsonObject = JsonUtils.toJsonObject((String) remoteExtMap.get("content"));
                    if(jsonObject != null) {
                        subChatType = jsonObject.optString("chatType", "");
                    }
                    type = resolveChatType(chatType, subChatType);
                }
            }catch (Exception e) {

            }
            // A -1 left over here becomes plain text. An example is chatType orderData with
            // subChatType other.
            return type < 0 ? MessageTypeHelper.TYPE_TEXT : type;
        }else if (msgType == MsgTypeEnum.audio) {
            return TYPE_AUDIO;
        }else if (msgType == MsgTypeEnum.image) {
            return TYPE_IMAGE;
        }else if (msgType == MsgTypeEnum.video) {
            return TYPE_VIDEO;
        }else if (msgType == MsgTypeEnum.tip) {
            // A null extension or a non-string messageType throws and is swallowed, so the message
            // is shown as an ordinary tip.
            try{
                if("MessageTime".equals((String) msg.getRemoteExtension().get("messageType"))){
                    return TYPE_TIME;

                }
            }catch (Exception e){
            }
            return TYPE_TIP;
        }
        return TYPE_DEFAULT;
    }

    /**
     * The checks run in order, and only the first two look at subChatType. (orderData, orderData)
     * is a product, (orderData, "") an old order, and (orderData, anything else) matches nothing
     * and returns -1. Null arguments never match any branch.
     */
    private static int resolveChatType(String chatType, String subChatType){
        if("orderData".equals(chatType) && "orderData".equals(subChatType)){
            // 商品卡片
            return TYPE_PRODUCT;
        }else if("orderData".equals(chatType) && "".equals(subChatType)){
            // 老订单
            return TYPE_ORDER;
        }else if("newOrderData".equals(chatType)){
            // 新订单
            return TYPE_NEW_ORDER;
        }else if("afterSale".equals(chatType)){
            // 售后
            return TYPE_AFTER_SALE;
        }else if("smallVideo".equals(chatType)){
            // 小视频卡片
            return TYPE_SVIDEO;
        }else if("auction".equals(chatType)){
            // 拍卖卡片
            return TYPE_AUCTION;
        }

        return -1;
    }

    /**
     * Returns null when the payload is null or empty; otherwise it returns whatever
     * JsonUtils.fromJson makes of it. The three readers below follow the same pattern with their
     * own model class.
     */
    public static OrderMessageModel getOrderMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(!TextUtils.isEmpty(content)){
            return JsonUtils.fromJson(content, OrderMessageModel.class);
        }
        return null;
    }

    public static AfterSaleMessageModel getAfterSaleMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(!TextUtils.isEmpty(content)){
            return JsonUtils.fromJson(content, AfterSaleMessageModel.class);
        }
        return null;
    }

    public static OldOrderMessageModel getOldOrderMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(!TextUtils.isEmpty(content)){
            return JsonUtils.fromJson(content, OldOrderMessageModel.class);
        }
        return null;
    }

    public static ProductMessageModel getProductMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(!TextUtils.isEmpty(content)){
            return JsonUtils.fromJson(content, ProductMessageModel.class);
        }
        return null;
    }

    public static AuctionMessageModel getAuctionMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(!TextUtils.isEmpty(content)){
            return JsonUtils.fromJson(content, AuctionMessageModel.class);
        }
        return null;
    }

    /**
     * Builds the model by hand instead of deserializing, so each field except type accepts two key
     * spellings. The first key wins unless its value is empty, and a missing or unparsable payload
     * gives null.
     */
    public static SVideoMessageModel getSVideoMessage(IMMessage message){
        String content = getRemoteContent(message);
        if(TextUtils.isEmpty(content)){
            return null;
        }
        JSONObject contentJSON = JsonUtils.toJsonObject(content);
        if(contentJSON == null){
            return null;
        }

        String type = contentJSON.optString("type", "");

        // Example: {"goodsId":42,"shopPrice":9.9} gives id "42" and price "9.9", since optString
        // turns numbers into text. A field with neither key becomes "".
        String id = contentJSON.optString("id", "");
        if(TextUtils.isEmpty(id)){
            id = contentJSON.optString("goodsId", "");
        }

        String price = contentJSON.optString("price", "");
        if(TextUtils.isEmpty(price)){
            price = contentJSON.optString("shopPrice", "");
        }

        String goodsLogo = contentJSON.optString("goodsLogo", "");
        if(TextUtils.isEmpty(goodsLogo)){
            goodsLogo = contentJSON.optString("goodsThumb", "");
        }

        String title = contentJSON.optString("title", "");
        if(TextUtils.isEmpty(title)){
            title = contentJSON.optString("goodsName", "");
        }
        SVideoMessageModel model = new SVideoMessageModel();
        model.setId(id);
        model.setType(type);
        model.setPrice(price);
        model.setGoodsLogo(goodsLogo);
        model.setTitle(title);


        return model;
    }

    /**
     * Looks in three places: a top-level content value, kept as is if it is a String and
     * reserialized to JSON otherwise; then the content field inside the ext JSON string; failing
     * both, content again, which is then absent and yields null. A null extension or a malformed
     * ext throws inside the try and leaves "". Callers test with TextUtils.isEmpty, so null and ""
     * both mean no payload.
     */
    private static String getRemoteContent(IMMessage message){
        Map<String, Object> remoteExtMap = message.getRemoteExtension();
        String content = "";
        try {
            if(remoteExtMap.containsKey("content")) {
                Object contentObj = remoteExtMap.get("content");
                if (contentObj instanceof  String) {
                    content = (String)contentObj;
                } else {
                    content = JsonUtils.toJson(contentObj);
                }
            }else if(remoteExtMap.containsKey("ext")){
                String ext = (String) remoteExtMap.get("ext");
                JSONObject jsonObject = new JSONObject(ext);
                content = jsonObject.optString("content", "");
            }else{
                content = (String)remoteExtMap.get("content");
            }
        }catch (Exception e){

        }
        return content;
    }

    /**
     * True only for a non-null tip message whose extension has messageType exactly MessageTime.
     * This is the test getMessageType uses to pick TYPE_TIME, but here it is checked without
     * relying on a caught exception.
     */
    public static boolean isTimeMessage(IMMessage imMessage){
        if(imMessage == null
                || imMessage.getMsgType() != MsgTypeEnum.tip
                || imMessage.getRemoteExtension() == null) {
            return false;
        }
        Map<String, Object> remoteExtMap = imMessage.getRemoteExtension();
        if(remoteExtMap != null){
            if(remoteExtMap.containsKey("messageType")){
                return "MessageTime".equals((String) remoteExtMap.get("messageType"));
            }else{
                return false;
            }
        }
        return false;
    }
}
