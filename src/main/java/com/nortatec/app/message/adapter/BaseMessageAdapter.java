/*
 * Base adapter for a chat message list. One shared MessageMultiTypeDelegate picks each row's view
 * type, and from that type its layout and holder class. The holder class then decides which
 * abstract bind method fills the row. Taps on child views are routed by the same view type to one
 * of the per-type click hooks, and every long tap goes to a single hook. Subclasses supply all
 * bind and click hooks, while the base keeps the session id, the action listener and a lazily
 * created audio player that the host stops through releaseAudioPlayer.
 */
package com.nortatec.app.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.message.adapter.delegate.MessageMultiTypeDelegate;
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
import com.nortatec.app.message.bean.AfterSaleMessageModel;
import com.nortatec.app.message.bean.AuctionMessageModel;
import com.nortatec.app.message.bean.OldOrderMessageModel;
import com.nortatec.app.message.bean.OrderMessageModel;
import com.nortatec.app.message.bean.ProductMessageModel;
import com.nortatec.app.message.bean.SVideoMessageModel;
import com.nortatec.app.message.view.audio.AudioPlayHelper;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Base Message Adapter
 */
public abstract class BaseMessageAdapter<T extends IMMessage, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K>
        implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * One delegate instance answers view-type lookups, chooses layouts and creates holders, so all
     * three agree for any given row.
     */
    private MessageMultiTypeDelegate<T, K> multiTypeDelegate = new MessageMultiTypeDelegate<>();
    /**
     * Null until getAudioPlayer first runs, after which the same instance is kept.
     */
    private AudioPlayHelper audioPlayer;
    /**
     * Set by the host through setListener and null until then, so any subclass reading getListener
     * has to check for null.
     */
    private MessageActionListener<T> listener;
    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private String sessionId;

    /**
     * Every bind the library requests goes through bindMessage, which dispatches on the holder's
     * class rather than on the item.
     */
    @Override
    protected void convert(K helper, T item) {
        bindMessage(helper, item);
    }

    /**
     * Registers this instance as both the child click listener and the child long-click listener.
     * Taps on views that bind methods register therefore arrive at onItemChildClick and
     * onItemChildLongClick.
     */
    public BaseMessageAdapter(List<T> data) {
        super(data);
        setMultiTypeDelegate(multiTypeDelegate);
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The type is recomputed from the current data at the tapped position instead of being
        // read from the holder. Only types 0 to 3, 10 to 15 and -255 reach a hook, so a tap on a
        // row of any other type does nothing.
        int itemType = multiTypeDelegate.getDefItemViewType(getData(), position);
        if (itemType == 0) {
            onChildClickType0(adapter, view, position);
        } else if (itemType == 1) {
            onChildClickType1(adapter, view, position);
        } else if (itemType == 2) {
            onChildClickType2(adapter, view, position);
        } else if (itemType == 3) {
            onChildClickType3(adapter, view, position);
        } else if (itemType == 10) {
            onChildClickType10(adapter, view, position);
        } else if (itemType == 11) {
            onChildClickType11(adapter, view, position);
        } else if (itemType == 12) {
            onChildClickType12(adapter, view, position);
        } else if (itemType == 13) {
            onChildClickType13(adapter, view, position);
        } else if (itemType == 14) {
            onChildClickType14(adapter, view, position);
        } else if (itemType == 15) {
            onChildClickType15(adapter, view, position);
        } else if (itemType == -255) {
            onChildClickFallback(adapter, view, position);
        }
    }

    /**
     * Each hook receives the library's adapter, tapped child view and position unchanged, so the
     * subclass can tell which child was tapped from the view.
     */
    protected abstract void onChildClickType0(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType1(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType2(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType3(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType10(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType11(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType12(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType13(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType14(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickType15(BaseQuickAdapter adapter, View view, int position);
    protected abstract void onChildClickFallback(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true tells Android the long press is consumed, so the same press is not also
        // delivered as a normal click.
        onChildLongClick(adapter, view, position);
        return true;
    }

    protected abstract void onChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // mLayoutResId is only a starting value, because the delegate's layout for viewType
        // replaces it. The delegate also builds the holder for the inflated view, so a new view
        // type needs both a layout and a holder class there.
        int resId = mLayoutResId;
        if (multiTypeDelegate != null) {
            resId = multiTypeDelegate.getLayoutId(viewType);
        }
        // Inflates the chosen layout against the parent, so the row gets the RecyclerView's layout
        // params.
        View view = getItemView(resId, parent);
        return multiTypeDelegate.createViewHolder(viewType, view);
    }

    protected void bindMessage(BaseViewHolder helper, IMMessage item) {
        // Holder classes are tested in this order and the first match wins. The last branch casts
        // everything else to MessageDefaultViewHolder, so a new holder class needs its own branch
        // above it or that cast throws.
        if (helper instanceof MessageTextViewHolder) {
            bindText((MessageTextViewHolder) helper, item);
        } else if (helper instanceof MessageAudioViewHolder) {
            bindAudio((MessageAudioViewHolder) helper, item);
        } else if (helper instanceof MessageImageViewHolder) {
            bindImage((MessageImageViewHolder) helper, item);
        } else if (helper instanceof MessageVideoViewHolder) {
            bindVideo((MessageVideoViewHolder) helper, item);
        } else if (helper instanceof MessageTipViewHolder) {
            bindTip((MessageTipViewHolder) helper, item);
        } else if (helper instanceof MessageTimeViewHolder) {
            bindTime((MessageTimeViewHolder) helper, item);
        } else if (helper instanceof MessageProductViewHolder) {
            bindProduct((MessageProductViewHolder) helper, item);
        } else if (helper instanceof MessageOldOrderViewHolder) {
            bindOldOrder((MessageOldOrderViewHolder) helper, item);
        } else if (helper instanceof MessageAuctionViewHolder) {
            bindAuction((MessageAuctionViewHolder) helper, item);
        } else if (helper instanceof MessageSVideoViewHolder) {
            bindSVideo((MessageSVideoViewHolder) helper, item);
        } else if (helper instanceof MessageOrderViewHolder) {
            bindOrder((MessageOrderViewHolder) helper, item);
        } else if (helper instanceof MessageAfterSaleViewHolder) {
            bindAfterSale((MessageAfterSaleViewHolder) helper, item);
        } else {
            bindDefault((MessageDefaultViewHolder) helper, item);
        }
    }

    protected abstract void bindText(MessageTextViewHolder helper, IMMessage item);

    protected abstract void bindAudio(MessageAudioViewHolder helper, IMMessage item);

    protected abstract void bindImage(MessageImageViewHolder helper, IMMessage item);

    protected abstract void bindVideo(MessageVideoViewHolder helper, IMMessage item);

    protected abstract void bindTip(MessageTipViewHolder helper, IMMessage item);

    protected abstract void bindTime(MessageTimeViewHolder helper, IMMessage item);

    protected abstract void bindProduct(MessageProductViewHolder helper, IMMessage item);

    protected abstract void bindOldOrder(MessageOldOrderViewHolder helper, IMMessage item);

    protected abstract void bindAuction(MessageAuctionViewHolder helper, IMMessage item);

    protected abstract void bindSVideo(MessageSVideoViewHolder helper, IMMessage item);

    protected abstract void bindOrder(MessageOrderViewHolder helper, IMMessage item);

    protected abstract void bindAfterSale(MessageAfterSaleViewHolder helper, IMMessage item);

    protected abstract void bindDefault(MessageDefaultViewHolder helper, IMMessage item);


    /**
     * Counts every row in the data list, whatever its view type.
     */
    public int getMessageCount() {
        return getData().size();
    }

    /**
     * A null message gives false, so it is treated as not outgoing.
     */
    protected boolean isOutgoing(IMMessage message) {
        return message != null && message.getDirect() == MsgDirectionEnum.Out;
    }

    public void showHeader() {
        if (this.getHeaderLayout() != null) {
            this.getHeaderLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the header's space in the layout, so hiding it does not shift
     * the rows below.
     */
    public void hideHeader() {
        if (this.getHeaderLayout() != null) {
            this.getHeaderLayout().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断消息是否为未读语音消息
     */
    protected boolean isUnreadAudio(IMMessage item) {
        // All four checks must hold: the message is audio, was received, has a fully transferred
        // attachment and has any status other than read. An outgoing clip, or one still
        // downloading, never counts as unread. Unlike isOutgoing, a null item throws here.
        return item.getMsgType() == MsgTypeEnum.audio
                && item.getDirect() == MsgDirectionEnum.In
                && item.getAttachStatus() == AttachStatusEnum.transferred
                && item.getStatus() != MsgStatusEnum.read;
    }

    protected AudioPlayHelper getAudioPlayer() {
        // Built on the first request with the adapter's context, then reused by every later call.
        if (this.audioPlayer == null) {
            this.audioPlayer = new AudioPlayHelper(this.mContext);
        }
        return this.audioPlayer;
    }

    public void releaseAudioPlayer() {
        // Only stops playback and keeps the helper, so a later getAudioPlayer returns the same
        // instance. Before any player exists this does nothing.
        if (this.audioPlayer != null) {
            this.audioPlayer.stopPlaying();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setListener(MessageActionListener<T> listener) {
        this.listener = listener;
    }

    public MessageActionListener<T> getListener() {
        return listener;
    }

    /**
     * Callbacks that subclasses raise for user actions on rows. Every model argument is marked
     * nullable, so implementations must handle null.
     */
    public interface MessageActionListener<T> {
        void onAvatarClick(String account);

        void onNameClick(String account);

        void onMessageListClick(List<T> data, int itemPosition);

        void onMessageListLongClick(List<T> data, int itemPosition);

        void onContentLongClick(String url);

        void onProductClick(@Nullable ProductMessageModel model);

        void onAuctionClick(@Nullable AuctionMessageModel model);

        void onOldOrderClick(@Nullable OldOrderMessageModel model, IMMessage imMessage);

        void onOrderClick(@Nullable OrderMessageModel model, IMMessage imMessage);

        void onSVideoClick(@Nullable SVideoMessageModel model);

        void onAfterSaleClick(@Nullable AfterSaleMessageModel model, IMMessage imMessage);

        /**
         * The names the rows call: resend, copy, image, video and recall.
         */
        default void onResendMessage(String uuid) {
            onAvatarClick(uuid);
        }

        default void onCopyText(String text) {
            onNameClick(text);
        }

        default void onImageClick(List<T> data, int itemPosition) {
            onMessageListClick(data, itemPosition);
        }

        default void onVideoClick(List<T> data, int itemPosition) {
            onMessageListLongClick(data, itemPosition);
        }

        default void onRecallMessage(String uuid) {
            onContentLongClick(uuid);
        }
    }
}
