/*
 * Static shortcuts over the SDK MessageBuilder that build messages for a one-to-one (P2P) session
 * with an account: text, audio, video and image from a file path, an empty message, and tip
 * messages. Both tip methods mark the tip successful when it is created. The time tip is also
 * tagged in its remote extension and configured so that it adds no unread count, is not persisted
 * and stays out of history. Messages are only built here; nothing in this class sends them.
 */
package com.nortatec.app.nim;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MessageFactory {

    public static IMMessage createTextMessage(String account, String text){
        IMMessage msg = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P,text);
        return msg;
    }


    public static IMMessage createAudioMessage(String account, String path, long duration){
        // The path is wrapped as it is; whether the file exists is not checked here.
        File file = new File(path);
        return MessageBuilder.createAudioMessage(account, SessionTypeEnum.P2P, file, duration);
    }

    public static IMMessage createVideoMessage(String account, String path, long duration, int width, int height){
        File file = new File(path);
        return MessageBuilder.createVideoMessage(account, SessionTypeEnum.P2P, file, duration, width, height, "");
    }

    public static IMMessage createImageMessage(String account, String path){
        File file = new File(path);
        return MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file);
    }

    public static IMMessage createEmptyMessage(String account){
        // The current time becomes the timestamp of the empty message.
        return MessageBuilder.createEmptyMessage(account,SessionTypeEnum.P2P,System.currentTimeMillis());
    }


    public static IMMessage createTipMessageWithConfig(String account, String content, CustomMessageConfig config){
        IMMessage tip = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
        tip.setContent(content);
        // Marked successful when it is created, not as the result of a send.
        tip.setStatus(MsgStatusEnum.success);
        tip.setConfig(config);
        return tip;
    }

    public static IMMessage createTimeTipMessage(String account, String content){
        IMMessage tip = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
        tip.setContent(content);
        tip.setStatus(MsgStatusEnum.success);
        Map<String,Object> safeNotification = new HashMap<>();
        safeNotification.put("messageType","MessageTime");

        tip.setRemoteExtension(safeNotification);

        // With all three flags off, the tip adds nothing to the unread count and is kept out of
        // persistence and history.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePersist = false;
        config.enableHistory = false;
        tip.setConfig(config);

        return tip;
    }



}
