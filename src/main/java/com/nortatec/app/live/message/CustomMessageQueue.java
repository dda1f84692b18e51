/*
 * First-in-first-out buffer of CustomMessageBody objects, guarded by the instance lock. Producers
 * add with offer, and consumers take one at a time with poll or empty the whole queue at once with
 * drainAll.
 */
package com.nortatec.app.live.message;

import com.nortatec.app.live.bean.CustomMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 自定义消息队列
 */

public class CustomMessageQueue {

    private LinkedBlockingQueue<CustomMessageBody> messages = new LinkedBlockingQueue<>();


    public synchronized void clear(){
        messages.clear();
    }

    public synchronized int size(){
        return messages.size();
    }

    public synchronized boolean offer(CustomMessageBody customer) {

        // The queue is unbounded, so add returns true; a null body throws NullPointerException.
        return messages.add(customer);
    }

    public synchronized CustomMessageBody poll() {
        CustomMessageBody chatRoomMessage = messages.poll();
        while (chatRoomMessage == null) {
            if (messages.size() == 0) {
                break;
            }
            chatRoomMessage = messages.poll();
        }
        return chatRoomMessage;
    }

    /**
     * Keeps head-to-tail order and returns an empty list when nothing is queued.
     */
    public synchronized List<CustomMessageBody> drainAll() {
        List<CustomMessageBody> messageList = new ArrayList<>();
        do {
            CustomMessageBody chatRoomMessage = messages.poll();
            if (chatRoomMessage != null) {
                messageList.add(chatRoomMessage);
            }
            if (messages.size() == 0) {
                break;
            }

        } while (true);
        return messageList;
    }




}
