/*
 * Tells a multi-type list adapter which layout and which holder class to use for each chat
 * message. The constructor binds each type number to a layout, getItemType asks MessageTypeHelper
 * for the type of a given message, and createViewHolder turns that same number into the matching
 * MessageViewHolder subclass. Every value MessageTypeHelper.getMessageType can return has a layout
 * registered here. A new type therefore needs a line in both the constructor and the switch.
 */
package com.nortatec.app.message.adapter.delegate;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.nortatec.app.message.R;
import com.nortatec.app.message.adapter.viewholder.MessageAfterSaleViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageAuctionViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageAudioViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageDefaultViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageImageViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageOldOrderViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageOrderViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageProductViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageSVideoViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageTextViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageTimeViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageTipViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageVideoViewHolder;
import com.nortatec.app.message.adapter.viewholder.MessageViewHolder;
import com.nortatec.app.message.util.MessageTypeHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageMultiTypeDelegate<T extends IMMessage, K extends BaseViewHolder> extends MultiTypeDelegate {

    /**
     * Each type number is bound to exactly one layout. The numbers are not contiguous (-255, 0 to
     * 5, 10 to 15), so they work only as keys and never as indexes.
     */
    public MessageMultiTypeDelegate() {
        registerItemType(MessageTypeHelper.TYPE_DEFAULT, R.layout.layout_message_type_default);
        registerItemType(MessageTypeHelper.TYPE_TEXT, R.layout.layout_message_type_text);
        registerItemType(MessageTypeHelper.TYPE_AUDIO, R.layout.layout_message_type_audio);
        registerItemType(MessageTypeHelper.TYPE_IMAGE, R.layout.layout_message_type_image);
        registerItemType(MessageTypeHelper.TYPE_VIDEO, R.layout.layout_message_type_video);
        registerItemType(MessageTypeHelper.TYPE_TIP, R.layout.layout_message_type_tip);
        registerItemType(MessageTypeHelper.TYPE_TIME, R.layout.layout_message_type_time);
        registerItemType(MessageTypeHelper.TYPE_PRODUCT, R.layout.layout_message_type_product);
        registerItemType(MessageTypeHelper.TYPE_ORDER, R.layout.layout_message_type_order);
        registerItemType(MessageTypeHelper.TYPE_AUCTION, R.layout.layout_message_type_auction);
        registerItemType(MessageTypeHelper.TYPE_SVIDEO, R.layout.layout_message_type_svideo);
        registerItemType(MessageTypeHelper.TYPE_NEW_ORDER, R.layout.layout_message_type_new_order);
        registerItemType(MessageTypeHelper.TYPE_AFTER_SALE, R.layout.layout_message_type_after_sale_order);

    }

    @Override
    protected int getItemType(Object entity) {
        // Unchecked cast: every list item must be an IMMessage, since T's bound makes the cast a
        // real IMMessage check; any other item throws ClassCastException here.
        return resolveItemType((T) entity);
    }

    /**
     * Hook for subclasses that need a different classification. By default it is exactly
     * MessageTypeHelper.getMessageType, so the layout chosen and the holder built always agree.
     */
    protected int resolveItemType(T imMessage){
        return MessageTypeHelper.getMessageType(imMessage);
    }

    /**
     * The type argument is expected to come from getItemType. The holder is cast to K unchecked,
     * so K must be a supertype of the chosen MessageViewHolder subclass, or the caller fails when
     * it assigns the result.
     */
    public K createViewHolder(int type, View view) {
        MessageViewHolder holder = null;
        switch (type) {
            case MessageTypeHelper.TYPE_TEXT:
                holder = new MessageTextViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_AUDIO:
                holder = new MessageAudioViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_IMAGE:
                holder = new MessageImageViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_VIDEO:
                holder = new MessageVideoViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_TIP:
                holder = new MessageTipViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_TIME:
                holder = new MessageTimeViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_PRODUCT:
                holder = new MessageProductViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_ORDER:
                // Note the pairing: TYPE_ORDER gets MessageOldOrderViewHolder, while
                // TYPE_NEW_ORDER below gets MessageOrderViewHolder.
                holder = new MessageOldOrderViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_AUCTION:
                holder = new MessageAuctionViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_SVIDEO:
                holder = new MessageSVideoViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_NEW_ORDER:
                holder = new MessageOrderViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_AFTER_SALE:
                holder = new MessageAfterSaleViewHolder(view);
                break;
            case MessageTypeHelper.TYPE_DEFAULT:
            // Unlisted numbers fall back to the default holder instead of failing. One example is
            // a type a subclass returns from resolveItemType without adding a case here.
            default:
                holder = new MessageDefaultViewHolder(view);
                break;
        }
        return (K) holder;
    }

}
