/*
 * Buffers chat-room notifications in a deque so that each new member-entry notification replaces
 * the most recently queued one, unless that one's extension shows a level above 1.
 * offerMemberEntry removes the tail through pollLastAttachment and reads its level from an Integer
 * "level" key or from JSON in an "ext" string. It puts the tail back only when the level is above
 * 1, then appends the new entry. poll takes from the head, and every method locks on the queue
 * instance.
 */
package com.nortatec.app.live.message;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomNotificationQueue {

    private LinkedBlockingDeque<ChatRoomNotificationAttachment> attachments = new LinkedBlockingDeque<>();

    public synchronized void clear(){
        attachments.clear();
    }

    public synchronized  int size(){
        return attachments.size();
    }

    public synchronized boolean offerMemberEntry(ChatRoomNotificationAttachment attachment) {
        // Null and non-entry notifications are rejected with false and leave the queue untouched.
        if(attachment == null|| attachment.getType() != NotificationType.ChatRoomMemberIn){
            return false;
        }
        //如果当前消息为用户进入消息，先获取最近的进入消息，如果不高级用户，则移除之
        boolean offer = false;
        // The tail stays removed unless judged VIP below, so a level-1 entry is dropped and the
        // new entry takes its place.
        ChatRoomNotificationAttachment poll = pollLastAttachment();
        boolean isVIP = false;
        if(poll != null && poll.getExtension() != null){
            Map<String, Object> extension = poll.getExtension();
            // The "level" key wins over "ext"; a level that is not an Integer leaves isVIP false,
            // so level 2 keeps the tail and level 1 drops it.
            if(extension.containsKey("level")){
                Object levelObj = poll.getExtension().get("level");
                if(levelObj instanceof Integer){
                    int level = (int) levelObj;
                    isVIP = level > 1;
                }
            }else  if(extension.containsKey("ext")){
                String ext = (String) extension.get("ext");
                try {
                    // A parse failure only prints the stack trace and counts as not VIP, and a
                    // missing level defaults to 0.
                    JSONObject jsonObject = new JSONObject(ext);
                    int level = jsonObject.optInt("level",0);
                    isVIP = level > 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(isVIP){
            attachments.offerLast(poll);
        }
        offer = attachments.offer(attachment);
        return offer;
    }

    /**
     * Returns null when the queue is empty.
     */
    public synchronized ChatRoomNotificationAttachment poll() {
        ChatRoomNotificationAttachment chatRoomMessage = attachments.poll();

        while (chatRoomMessage == null) {
            if (attachments.size() == 0) {
                break;
            }
            chatRoomMessage = attachments.poll();
        }
        return chatRoomMessage;
    }

    private synchronized ChatRoomNotificationAttachment pollLastAttachment() {
        ChatRoomNotificationAttachment chatRoomMessage = attachments.pollLast();

        while (chatRoomMessage == null) {
            if (attachments.size() == 0) {
                break;
            }
            chatRoomMessage = attachments.pollLast();
        }
        return chatRoomMessage;
    }
}
