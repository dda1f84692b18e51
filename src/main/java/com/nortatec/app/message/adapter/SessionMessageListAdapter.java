/*
 * Renders a one-to-one chat as a scrolling list of NIM messages, giving each message type its own
 * left-hand (incoming) or right-hand (outgoing) bubble with avatar, content and, on outgoing rows,
 * a send-status indicator. The base adapter hands each row to a bindX override, which forwards to
 * a private bindX2 method that hides both sides, shows one, fills it, and registers which child
 * views report clicks and long clicks. Child clicks come back through the onChildClickTypeN hooks
 * and are passed to the listener from getListener() with the decoded message model. Long clicks
 * open a copy/recall popup placed at the last raw touch point, which a shared touch listener
 * records during binding. Voice playback, attachment downloads and status updates change
 * per-message state that later binds read, so a rebind always reflects the current playing, read
 * and send state.
 */
package com.nortatec.app.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.glide.RoundedCornersTransformation;
import com.nortatec.app.imagepicker.MediaTypes;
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
import com.nortatec.app.message.emoji.EmojiSpanHelper;
import com.nortatec.app.message.bean.AfterSaleMessageModel;
import com.nortatec.app.message.bean.AuctionMessageModel;
import com.nortatec.app.message.bean.OldOrderMessageModel;
import com.nortatec.app.message.bean.OrderMessageModel;
import com.nortatec.app.message.bean.ProductMessageModel;
import com.nortatec.app.message.bean.SVideoMessageModel;
import com.nortatec.app.message.popup.MessagePopupWindow;
import com.nortatec.app.message.util.MessageTypeHelper;
import com.nortatec.app.message.view.audio.AudioPlayHelper;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.oss.OssPathUtils;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes the base adapter's item type to IMMessage, so getData() and getItem() return NIM messages
 * that the click handlers below cast back.
 */
public class SessionMessageListAdapter extends BaseMessageAdapter<IMMessage, BaseViewHolder> {

    /**
     * Remote party's profile, supplied once by the caller; when null, incoming rows load an empty
     * avatar URL and show the placeholder.
     */
    private NimUserInfo remoteUserInfo;
    /**
     * Built once in the constructor and shared by every avatar load, giving each avatar a 2 dp
     * corner radius.
     */
    private RoundedCorners avatarTransform;

    /**
     * Loaded once and reused as the avatar placeholder on every bind.
     */
    private Drawable placeholderDrawable;
    /**
     * Bubble width in pixels for portrait images and videos, from 86 dp.
     */
    private int smallImageWidth;
    /**
     * Bubble width in pixels for landscape or square images and videos, from 154 dp.
     */
    private int largeImageWidth;
    /**
     * Smallest voice bubble width in pixels; a zero-length clip gets exactly this width.
     */
    private int minAudioWidth;
    /**
     * Extra pixels a voice bubble gains at the full maxAudioDurationMs; shorter clips get a
     * proportional share of it.
     */
    private int audioWidthFactor;
    /**
     * Duration in milliseconds that counts as a full-length clip when sizing voice bubbles.
     */
    private long maxAudioDurationMs;

    /**
     * Screen coordinates of the most recent touch on a text, voice, image or video view, written
     * by touchListener and read by onChildLongClick to place the popup.
     */
    private float touchRawX;
    private float touchRawY;

    /**
     * Converts all dp sizes to pixels once with the given context, so binds do no unit conversion;
     * remoteUserInfo may be null.
     */
    public SessionMessageListAdapter(Context context, List<IMMessage> data, NimUserInfo remoteUserInfo) {
        super(data);

        this.remoteUserInfo = remoteUserInfo;
        // Example: at a density where dp2px(2) gives 6, every avatar is drawn with 6 px rounded
        // corners.
        avatarTransform = new RoundedCorners(DimenUtils.dp2px(context, 2.0F));

        placeholderDrawable = context.getResources().getDrawable(R.drawable.home_grayscale1);
        smallImageWidth = DimenUtils.dp2px(context, 86.0F);
        largeImageWidth = DimenUtils.dp2px(context, 154.0F);
        minAudioWidth = DimenUtils.dp2px(context, 42.0F);
        audioWidthFactor = DimenUtils.dp2px(context, 200.0F);
        // Example: a 30000 ms clip has ratio 0.5 and gets minAudioWidth plus half of
        // audioWidthFactor.
        maxAudioDurationMs = 60000L;
    }

    /**
     * This override and the twelve after it only forward the holder and message to the matching
     * private bindX2 method, which does the work.
     */
    @Override
    protected void bindText(MessageTextViewHolder holder, IMMessage message) {
        bindText2(holder, message);
    }

    @Override
    protected void bindAudio(MessageAudioViewHolder holder, IMMessage message) {
        bindAudio2(holder, message);
    }

    @Override
    protected void bindImage(MessageImageViewHolder holder, IMMessage message) {
        bindImage2(holder, message);
    }

    @Override
    protected void bindVideo(MessageVideoViewHolder holder, IMMessage message) {
        bindVideo2(holder, message);
    }

    @Override
    protected void bindProduct(MessageProductViewHolder holder, IMMessage message) {
        bindProduct2(holder, message);
    }

    @Override
    protected void bindOldOrder(MessageOldOrderViewHolder holder, IMMessage message) {
        bindOldOrder2(holder, message);
    }

    @Override
    protected void bindAuction(MessageAuctionViewHolder holder, IMMessage message) {
        bindAuction2(holder, message);
    }

    @Override
    protected void bindSVideo(MessageSVideoViewHolder holder, IMMessage message) {
        bindSVideo2(holder, message);
    }

    @Override
    protected void bindOrder(MessageOrderViewHolder holder, IMMessage message) {
        bindOrder2(holder, message);
    }

    @Override
    protected void bindAfterSale(MessageAfterSaleViewHolder holder, IMMessage message) {
        bindAfterSale2(holder, message);
    }

    @Override
    protected void bindTip(MessageTipViewHolder holder, IMMessage message) {
        bindTip2(holder, message);
    }

    @Override
    protected void bindTime(MessageTimeViewHolder holder, IMMessage message) {
        bindTime2(holder, message);
    }

    @Override
    protected void bindDefault(MessageDefaultViewHolder holder, IMMessage message) {
        bindDefault2(holder, message);
    }

    /**
     * Clicks routed to the fallback, type 0 and type 1 hooks do nothing in this adapter.
     */
    @Override
    protected void onChildClickFallback(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onChildClickType0(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onChildClickType1(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Passes the whole message list and the tapped position, so the listener can page through
     * every image in the conversation from the tapped one.
     */
    @Override
    protected void onChildClickType2(BaseQuickAdapter adapter, View view, int position) {
        if (getListener() != null) {
            getListener().onImageClick(adapter.getData(), position);
        }
    }

    /**
     * Same shape as the image hook: full list plus position, for the video viewer.
     */
    @Override
    protected void onChildClickType3(BaseQuickAdapter adapter, View view, int position) {
        if (getListener() != null) {
            getListener().onVideoClick(adapter.getData(), position);
        }
    }

    /**
     * Decodes the message content into a product model before passing it on; a null item at this
     * position ends the call without notifying.
     */
    @Override
    protected void onChildClickType10(BaseQuickAdapter adapter, View view, int position) {
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            // MessageTypeHelper may return null for content it cannot parse; this value is passed
            // on unchecked.
            ProductMessageModel productMessage = MessageTypeHelper.getProductMessage(message);

            getListener().onProductClick(productMessage);
        }
    }

    /**
     * Unlike the product and auction hooks, the raw IMMessage goes along with the decoded model,
     * so the listener can act on the message itself.
     */
    @Override
    protected void onChildClickType11(BaseQuickAdapter adapter, View view, int position) {
        //旧的订单消息
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            OldOrderMessageModel oldOrderMessage = MessageTypeHelper.getOldOrderMessage(message);
            getListener().onOldOrderClick(oldOrderMessage, message);
        }
    }

    /**
     * Decodes and forwards an auction card; nothing happens when no listener is set or the
     * position holds no item.
     */
    @Override
    protected void onChildClickType12(BaseQuickAdapter adapter, View view, int position) {
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            AuctionMessageModel auctionMessage = MessageTypeHelper.getAuctionMessage(message);

            getListener().onAuctionClick(auctionMessage);
        }
    }

    /**
     * Forwards the decoded short-video model only, without the IMMessage.
     */
    @Override
    protected void onChildClickType13(BaseQuickAdapter adapter, View view, int position) {
        //短视频
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            SVideoMessageModel sVideoMessage = MessageTypeHelper.getSVideoMessage(message);

            getListener().onSVideoClick(sVideoMessage);
        }
    }

    /**
     * Passes both the decoded order model and the raw message to the listener.
     */
    @Override
    protected void onChildClickType14(BaseQuickAdapter adapter, View view, int position) {
        //订单
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            OrderMessageModel orderMessage = MessageTypeHelper.getOrderMessage(message);

            getListener().onOrderClick(orderMessage, message);
        }
    }

    /**
     * Passes both the decoded after-sale model and the raw message to the listener.
     */
    @Override
    protected void onChildClickType15(BaseQuickAdapter adapter, View view, int position) {
        //售后
        if (getListener() != null) {

            IMMessage message = (IMMessage) adapter.getItem(position);
            if (message == null) return;

            AfterSaleMessageModel afterSaleMessage = MessageTypeHelper.getAfterSaleMessage(message);

            getListener().onAfterSaleClick(afterSaleMessage, message);
        }
    }

    /**
     * Long clicks reach here only from views registered with addOnLongClickListener in the text,
     * voice, image and video binders; product and order cards register none.
     */
    @Override
    protected void onChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        // Reads straight from the data list, unlike the click hooks that use getItem, so position
        // must be a valid data index here.
        final IMMessage message = (IMMessage) adapter.getData().get(position);
        final List<String> menus = new ArrayList<>();

        // The copy entry is offered only for plain text, so voice, image and video bubbles can
        // show at most the recall entry.
        if (message.getMsgType() == MsgTypeEnum.text) {
            menus.add("复制");
        }
        // Recall is offered only when canRecall passes: sent by this user, delivered successfully
        // and at most two minutes old.
        if (canRecall(message)) {
            menus.add("撤回");
        }

        // With neither entry applicable, no popup appears, e.g. a long press on an incoming image.
        if (menus.isEmpty()) return;

        // Content and uuid are captured now, so the menu acts on this message even if the list
        // changes while the popup is open.
        final String content = message.getContent();
        final String uuid = message.getUuid();

        // The popup is placed at the raw coordinates touchListener stored during the press that
        // started this long click.
        showPopupMenu(view, menus, touchRawX, touchRawY, new MessagePopupWindow.ItemClickListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // The selected label is read back from the popup's own adapter and matched against
                // the same literals used to build the menu.
                String text = (String) adapter.getAdapter().getItem(position);

                if ("复制".equals(text)) {
                    if (getListener() != null) {
                        getListener().onCopyText(content);
                    }
                } else if ("撤回".equals(text)) {
                    if (getListener() != null) {
                        getListener().onRecallMessage(uuid);
                    }
                }
            }
        });
    }

    /**
     * Returning false leaves the event unconsumed, so normal click and long-click handling still
     * runs after the coordinates are saved.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
            return false;
        }
    };

    /**
     * Rows whose type the base adapter cannot map get a fixed fallback text and no avatar or side
     * layout.
     */
    private void bindDefault2(MessageDefaultViewHolder holder, IMMessage message) {
        holder.setText(R.id.text_view, "未知的消息类型");
    }

    /**
     * Holders are recycled between incoming and outgoing rows, so both side containers are hidden
     * first and only the matching one is shown.
     */
    private void bindText2(@NonNull MessageTextViewHolder holder, IMMessage message) {

        holder.setGone(R.id.view_message_type_text_left, false);
        holder.setGone(R.id.view_message_type_text_right, false);

        // isOutgoing comes from the base adapter; only outgoing rows get the self avatar and the
        // send-status panel.
        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_text_right, true);

            ImageView avatarView = holder.getView(R.id.message_text_right_avatar);

            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            // 文本消息
            holder.setText(R.id.message_text_right_text,
                    EmojiSpanHelper.createEmojiText(mContext, message.getContent()));

            // Touch listener and long-click registration together make a long press here open the
            // copy/recall popup at the finger position.
            holder.getView(R.id.message_text_right_text).setOnTouchListener(touchListener);
            holder.addOnLongClickListener(R.id.message_text_right_text);

            // 发送状态
            bindSendStatus(holder, message);
        } else {

            // Incoming branch: mirrors the outgoing one with the remote avatar and no send-status
            // panel.
            holder.setGone(R.id.view_message_type_text_left, true);

            ImageView avatarView = holder.getView(R.id.message_text_left_avatar);

            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            // 文本消息
            holder.setText(R.id.message_text_left_text,
                    EmojiSpanHelper.createEmojiText(mContext, message.getContent()));

            holder.getView(R.id.message_text_left_text).setOnTouchListener(touchListener);
            holder.addOnLongClickListener(R.id.message_text_left_text);
        }
    }

    /**
     * Sizes the voice bubble by clip length, shows seconds and the playing animation, starts a
     * download when the local file is missing, and wires tap-to-play.
     */
    private void bindAudio2(@NonNull MessageAudioViewHolder holder, IMMessage message) {

        holder.setGone(R.id.view_message_type_audio_left, false);
        holder.setGone(R.id.view_message_type_audio_right, false);

        // 附件相关数据
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();

        // 语音时长
        float durationRatio = (float) attachment.getDuration() / maxAudioDurationMs;

        // A row counts as playing when its uuid equals the session id that playAudio sets in
        // onPrepared, so a rebind keeps the animation running for the current clip.
        boolean isPlaying = message.getUuid().equals(getSessionId());

        // With no local file the clip cannot play, so a download starts unless one is already
        // running; the transferring check stops repeated rebinds from starting duplicate
        // transfers.
        if (TextUtils.isEmpty(attachment.getPath())) {
            if (message.getAttachStatus() != AttachStatusEnum.transferring) {
                // 下载附件
                NimHelper.downloadAttachment(message, true);
            }
        }

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_audio_right, true);

            ImageView avatarView = holder.getView(R.id.message_audio_right_avatar);

            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            TextView containerView = holder.getView(R.id.message_audio_right_text);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            // Example: a 15000 ms clip gives ratio 0.25, so width is minAudioWidth plus a quarter
            // of audioWidthFactor; a clip over 60000 ms makes the bubble wider than the 60-second
            // size.
            containerParams.width = minAudioWidth + (int) (audioWidthFactor * durationRatio);

            // Rounds up to whole seconds: 1500 ms shows 2, 60000 ms shows 60, and a 200 ms clip
            // still shows 1.
            int duration = (int) Math.ceil(attachment.getDuration() / 1000f);

            holder.setText(R.id.message_audio_right_time, duration + "''");

            LottieAnimationView voiceView = holder.getView(R.id.message_audio_right_voice);

            setVoiceAnimation(voiceView, isPlaying, true);

            // The tap handler receives the Lottie view, so playAudio can switch its animation on
            // and off through the player callbacks.
            containerView.setOnClickListener((OnViewClickListener) view -> onAudioRightClick(voiceView, message, view));
            holder.addOnLongClickListener(R.id.message_audio_right_text);
            containerView.setOnTouchListener(touchListener);

            // 发送状态
            bindSendStatus(holder, message);
        } else {

            holder.setGone(R.id.view_message_type_audio_left, true);

            ImageView avatarView = holder.getView(R.id.message_audio_left_avatar);

            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            TextView containerView = holder.getView(R.id.message_audio_left_text);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            containerParams.width = minAudioWidth + (int) (audioWidthFactor * durationRatio);

            int duration = (int) Math.ceil(attachment.getDuration() / 1000f);

            holder.setText(R.id.message_audio_left_time, duration + "''");
            // Shows the unread dot only on incoming clips that isUnreadAudio reports as unread;
            // outgoing rows have no dot.
            holder.setGone(R.id.message_audio_left_un_read, isUnreadAudio(message));

            LottieAnimationView voiceView = holder.getView(R.id.message_audio_left_voice);

            setVoiceAnimation(voiceView, isPlaying, false);

            // The holder is captured so the tap can hide the unread dot at once, before playback
            // confirms the read state.
            containerView.setOnClickListener((OnViewClickListener) view -> onAudioLeftClick(holder, voiceView, message, view));
            holder.addOnLongClickListener(R.id.message_audio_left_text);
            containerView.setOnTouchListener(touchListener);
        }
    }

    private void onAudioRightClick(LottieAnimationView voiceView, IMMessage message, View view) {
        playAudio(voiceView, message, true);
    }

    /**
     * Hides the unread dot before playing; the stored message status changes only once playback is
     * prepared.
     */
    private void onAudioLeftClick(@NonNull MessageAudioViewHolder holder, LottieAnimationView voiceView, IMMessage message, View view) {

        holder.setGone(R.id.message_audio_left_un_read, false);

        playAudio(voiceView, message, false);
    }

    // Tapping the message that is currently playing stops it, otherwise it starts playing
    private void playAudio(LottieAnimationView voiceView, IMMessage message, boolean isOut) {
        // Comparing with the session id makes a second tap on the playing clip stop it rather than
        // restart it.
        if (message.getUuid().equals(getSessionId())) {
            getAudioPlayer().stopPlaying();
        } else {

            AudioAttachment attachment = (AudioAttachment) message.getAttachment();

            // Plays from the local path; the callbacks receive the view the player animates and
            // update it and the session id.
            getAudioPlayer().play(voiceView, attachment.getPath(), new AudioPlayHelper.PlayCallback() {

                @Override
                public void onPrepared(View view) {
                    // Animation and session id are set only once playback is prepared, so a clip
                    // that fails to start never shows as playing.
                    setVoiceAnimation((LottieAnimationView) view, true, isOut);
                    setSessionId(message.getUuid());

                    // Marks an unread incoming clip as read and saves the new status through
                    // NimHelper, so the dot stays hidden after a rebind.
                    if (isUnreadAudio(message)) {
                        message.setStatus(MsgStatusEnum.read);
                        NimHelper.updateMessageStatus(message);
                    }
                }

                @Override
                public void onCompletion(View view) {
                    // Normal end and interruption both restore the static icon and clear the
                    // playing marker, so neither leaves a row animating.
                    setVoiceAnimation((LottieAnimationView) view, false, isOut);
                    setSessionId("");
                }

                @Override
                public void onInterrupt(View view) {
                    setVoiceAnimation((LottieAnimationView) view, false, isOut);
                    setSessionId("");
                }
            });
        }
    }

    /**
     * isOut picks the direction-specific static drawable and Lottie animation, so the waves point
     * the right way for each bubble side.
     */
    private void setVoiceAnimation(LottieAnimationView voiceView, boolean isPlaying, boolean isOut) {
        // Cancelling first stops any running loop before the static image replaces it, which
        // matters on recycled views that were animating.
        if (!isPlaying) {
            voiceView.cancelAnimation();
            voiceView.setImageResource(isOut ? R.drawable.news_voice_chat : R.drawable.news_voice_chat4);
        } else {
            LottieAnimations.setAnimation(voiceView, isOut ? "news_voice_right" : "news_voice_left");
            // Loops until playback ends and a callback calls this method with isPlaying false.
            voiceView.setRepeatCount(LottieDrawable.INFINITE);
            voiceView.playAnimation();
        }
    }

    /**
     * Chooses which file to display, starts a download when no thumbnail exists, and sizes the
     * bubble from the image's aspect ratio.
     */
    private void bindImage2(@NonNull MessageImageViewHolder holder, IMMessage message) {

        holder.setGone(R.id.view_message_type_image_left, false);
        holder.setGone(R.id.view_message_type_image_right, false);

        ImageAttachment attachment = (ImageAttachment) message.getAttachment();

        String thumbPath = attachment.getThumbPath();
        String imagePath = null;

        // For a GIF whose full file is already local, the full file is preferred over the
        // thumbnail.
        if (!TextUtils.isEmpty(attachment.getPath())
                && MediaTypes.isGif(attachment.getExtension())) {
            imagePath = attachment.getPath();
        }

        // Otherwise the thumbnail is used; the full path is tried only when there is no thumbnail
        // either.
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = thumbPath;
        }

        if (TextUtils.isEmpty(imagePath)) {
            imagePath = attachment.getPath();
        }

        // Download is keyed on a missing thumbnail, even if the full file exists, and skipped
        // while a transfer is running.
        if (TextUtils.isEmpty(thumbPath)) {
            if (message.getAttachStatus() != AttachStatusEnum.transferring) {
                // 下载附件
                NimHelper.downloadAttachment(message, true);
            }
        }

        // Example: a 600 by 800 image gives scale 0.75 and counts as portrait; a 1600 by 900 image
        // gives about 1.78 and counts as landscape.
        float scale = (float) attachment.getWidth() / attachment.getHeight();
        boolean portrait = scale < 1;

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_image_right, true);

            ImageView avatarView = holder.getView(R.id.message_image_right_avatar);

            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_image_right_image);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Portrait images take the narrow width, all others the wide one; a square image
            // (scale 1) takes the wide width.
            containerParams.width = portrait ? smallImageWidth : largeImageWidth;
            // Height keeps the aspect ratio: if the narrow width is 258 px and scale is 0.75,
            // height is 344 px; the cast truncates fractions.
            containerParams.height = (int) (containerParams.width / scale);

            // The layout params are changed in place before the load, so the new size is applied
            // when the view is next laid out.
            holder.loadImage(mContext, imageView, imagePath);
            // Image bubbles record touches and register both click (opens the viewer via
            // onChildClickType2) and long click (copy/recall popup).
            imageView.setOnTouchListener(touchListener);
            holder.addOnClickListener(R.id.message_image_right_image);
            holder.addOnLongClickListener(R.id.message_image_right_image);

            // 发送状态
            bindSendStatus(holder, message);
        } else {

            holder.setGone(R.id.view_message_type_image_left, true);

            ImageView avatarView = holder.getView(R.id.message_image_left_avatar);

            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_image_left_image);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            containerParams.width = portrait ? smallImageWidth : largeImageWidth;
            containerParams.height = (int) (containerParams.width / scale);

            holder.loadImage(mContext, imageView, imagePath);
            imageView.setOnTouchListener(touchListener);
            holder.addOnClickListener(R.id.message_image_left_image);
            holder.addOnLongClickListener(R.id.message_image_left_image);
        }
    }

    /**
     * Shows a video's preview frame at the aspect-ratio size, with the same width rules as images.
     */
    private void bindVideo2(@NonNull MessageVideoViewHolder holder, IMMessage message) {

        holder.setGone(R.id.view_message_type_video_left, false);
        holder.setGone(R.id.view_message_type_video_right, false);

        VideoAttachment attachment = (VideoAttachment) message.getAttachment();

        String thumbPath = attachment.getThumbPath();

        // Falls back to the video file path when there is no thumbnail path.
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = attachment.getPath();
        }

        // A download starts only when neither thumbnail nor file path is known and no transfer is
        // running.
        if (TextUtils.isEmpty(thumbPath)) {
            if (message.getAttachStatus() != AttachStatusEnum.transferring) {
                // 下载附件
                NimHelper.downloadAttachment(message, true);
            }
        }

        // Width and height come from the video attachment and give the portrait or landscape
        // choice, as for images.
        float scale = (float) attachment.getWidth() / attachment.getHeight();
        boolean portrait = scale < 1;

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_video_right, true);

            ImageView avatarView = holder.getView(R.id.message_video_right_avatar);

            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView videoView = holder.getView(R.id.message_video_right_video);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            containerParams.width = portrait ? smallImageWidth : largeImageWidth;
            containerParams.height = (int) (containerParams.width / scale);

            // Loads the chosen preview path through the holder's own loader.
            holder.loadImage(mContext, videoView, thumbPath);
            videoView.setOnTouchListener(touchListener);
            // A tap reaches onChildClickType3, which passes the full list and position to
            // onVideoClick.
            holder.addOnClickListener(R.id.message_video_right_video);
            holder.addOnLongClickListener(R.id.message_video_right_video);

            // 发送状态
            bindSendStatus(holder, message);
        } else {

            holder.setGone(R.id.view_message_type_video_left, true);

            ImageView avatarView = holder.getView(R.id.message_video_left_avatar);

            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView videoView = holder.getView(R.id.message_video_left_video);

            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            containerParams.width = portrait ? smallImageWidth : largeImageWidth;
            containerParams.height = (int) (containerParams.width / scale);

            holder.loadImage(mContext, videoView, thumbPath);
            videoView.setOnTouchListener(touchListener);
            holder.addOnClickListener(R.id.message_video_left_video);
            holder.addOnLongClickListener(R.id.message_video_left_video);
        }
    }

    /**
     * Tip rows show the message content as-is, with no avatar, side choice or click handling.
     */
    private void bindTip2(@NonNull MessageTipViewHolder holder, IMMessage message) {
        // 提示消息
        holder.setText(R.id.text_view, message.getContent());
    }


    /**
     * Time rows show the message content as the divider text.
     */
    private void bindTime2(MessageTimeViewHolder holder, IMMessage message) {
        //时间消息
        holder.setText(R.id.tv_time, message.getContent());
    }

    /**
     * Fields default to empty strings so a message whose product model cannot be decoded still
     * renders an empty card.
     */
    private void bindProduct2(@NonNull MessageProductViewHolder holder, IMMessage message) {
        String goods_thumb = "";
        String goods_name = "";
        String goods_sn = "";
        String shop_price = "";
        ProductMessageModel productMessage = MessageTypeHelper.getProductMessage(message);
        // Each getter may return null; the setText calls below turn null into an empty string.
        if (productMessage != null) {
            goods_thumb = productMessage.getGoodsThumb();
            goods_name = productMessage.getGoodsName();
            goods_sn = productMessage.getGoodsSn();
            shop_price = productMessage.getShopPrice();
        }

        holder.setGone(R.id.view_message_type_product_left, false);
        holder.setGone(R.id.view_message_type_product_right, false);
        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_product_right, true);

            ImageView avatarView = holder.getView(R.id.message_product_right_avatar);

            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_product_right_image);
            // Goods image uses the placeholder drawable for both loading and error, and its own 2
            // dp rounded-corner transform.
            ImageLoader2.with(mContext)
                    .load(goods_thumb)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            holder.setText(R.id.message_product_right_title, goods_name == null ? "" : goods_name);
            holder.setText(R.id.message_product_right_number, mContext.getString(R.string.live_goods_number, goods_sn == null ? "" : goods_sn));
            // Price is prefixed with the yuan sign before formatting, so highlightText can find
            // that exact substring in the formatted line.
            String priceText = "¥" + (shop_price == null ? "" : shop_price);
            String priceContentText = mContext.getString(R.string.live_goods_price, priceText);
            // Only the price part of the formatted line is coloured, e.g. in a line that reads
            // like "Price: ¥99.00" only "¥99.00" is highlighted.
            holder.setText(R.id.message_product_right_price, highlightText(priceContentText, priceText));

            // The whole card is the click target, reaching onChildClickType10.
            holder.addOnClickListener(R.id.view_message_type_product_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_product_left, true);

            ImageView avatarView = holder.getView(R.id.message_product_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_product_left_image);
            ImageLoader2.with(mContext)
                    .load(goods_thumb)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            holder.setText(R.id.message_product_left_title, goods_name == null ? "" : goods_name);
            holder.setText(R.id.message_product_left_number, mContext.getString(R.string.live_goods_number, goods_sn == null ? "" : goods_sn));
            String priceText = "¥" + (shop_price == null ? "" : shop_price);
            String priceContentText = mContext.getString(R.string.live_goods_price, priceText);
            holder.setText(R.id.message_product_left_price, highlightText(priceContentText, priceText));

            holder.addOnClickListener(R.id.view_message_type_product_left);
        }
    }

    /**
     * Same layout steps as the product card, adding an order number and an order-state line looked
     * up in the order_status array.
     */
    private void bindOldOrder2(@NonNull MessageOldOrderViewHolder holder, IMMessage message) {
        String order_sn = "";
        String order_goodlogo = "";
        String order_goodsn = "";
        String order_goodprice = "";
        // State defaults to 0 when the model is missing, so the first entry of order_status is
        // shown.
        int order_state = 0;
        OldOrderMessageModel oldOrderMessage = MessageTypeHelper.getOldOrderMessage(message);
        if (oldOrderMessage != null) {
            order_goodlogo = oldOrderMessage.getOrder_goodlogo();
            order_sn = oldOrderMessage.getOrder_sn();
            order_goodsn = oldOrderMessage.getOrder_goodsn();
            order_goodprice = oldOrderMessage.getOrder_goodprice();
            order_state = oldOrderMessage.getOrder_state();
        }

        holder.setGone(R.id.view_message_type_order_left, false);
        holder.setGone(R.id.view_message_type_order_right, false);

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_order_right, true);

            ImageView avatarView = holder.getView(R.id.message_order_right_avatar);
            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_order_right_image);
            ImageLoader2.with(mContext)
                    .load(order_goodlogo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            // Order number and goods number pass to string formatting as returned by the model.
            holder.setText(R.id.message_order_right_no, mContext.getString(R.string.live_order_number, order_sn));
            holder.setText(R.id.message_order_right_number, mContext.getString(R.string.live_goods_number, order_goodsn));
            String priceText = "¥" + order_goodprice;
            String priceContentText = mContext.getString(R.string.live_goods_price, priceText);
            holder.setText(R.id.message_order_right_price, highlightText(priceContentText, priceText));

            // State index maps to a label via statusTextAt; an index outside the array shows as
            // the number itself.
            String statusText = getOrderStatusText(order_state);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_order_right_status, highlightText(statusContentText, statusText));

            // The whole card is the click target, reaching onChildClickType11 with the model and
            // the message.
            holder.addOnClickListener(R.id.view_message_type_order_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_order_left, true);

            ImageView avatarView = holder.getView(R.id.message_order_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_order_left_image);

            ImageLoader2.with(mContext)
                    .load(order_goodlogo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            holder.setText(R.id.message_order_left_no, mContext.getString(R.string.live_order_number, order_sn));
            holder.setText(R.id.message_order_left_number, mContext.getString(R.string.live_goods_number, order_goodsn));
            String priceText = "¥" + order_goodprice;
            String priceContentText = mContext.getString(R.string.live_goods_price, priceText);
            holder.setText(R.id.message_order_left_price, highlightText(priceContentText, priceText));
            String statusText = getOrderStatusText(order_state);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_order_left_status, highlightText(statusContentText, statusText));

            holder.addOnClickListener(R.id.view_message_type_order_left);
        }
    }

    /**
     * Auction card: title, cover, auction number and highlighted price, each null value turned
     * into an empty string.
     */
    private void bindAuction2(@NonNull MessageAuctionViewHolder holder, IMMessage message) {
        String topic = "";
        String cover = "";
        String auction_no = "";
        String price = "";
        AuctionMessageModel auctionMessage = MessageTypeHelper.getAuctionMessage(message);
        if (auctionMessage != null) {
            topic = auctionMessage.getTitle();
            cover = auctionMessage.getCover();
            auction_no = auctionMessage.getAuction_no();
            price = auctionMessage.getPrice();
        }

        holder.setGone(R.id.view_message_type_auction_left, false);
        holder.setGone(R.id.view_message_type_auction_right, false);
        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_auction_right, true);

            ImageView avatarView = holder.getView(R.id.message_auction_right_avatar);
            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_auction_right_image);
            // Cover image uses the same placeholder, error image and rounded-corner treatment as
            // the product card.
            ImageLoader2.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            // Title falls back to empty when the model returned null.
            holder.setText(R.id.message_auction_right_title, topic == null ? "" : topic);
            holder.setText(R.id.message_auction_right_number, mContext.getString(R.string.live_auction_number, auction_no == null ? "" : auction_no));
            String priceText = "¥" + (price == null ? "" : price);
            String priceContentText = mContext.getString(R.string.live_auction_price, priceText);
            holder.setText(R.id.message_auction_right_price, highlightText(priceContentText, priceText));

            // The card reaches onChildClickType12 when tapped.
            holder.addOnClickListener(R.id.view_message_type_auction_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_auction_left, true);

            ImageView avatarView = holder.getView(R.id.message_auction_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_auction_left_image);
            ImageLoader2.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            holder.setText(R.id.message_auction_left_title, topic == null ? "" : topic);
            holder.setText(R.id.message_auction_left_number, mContext.getString(R.string.live_auction_number, auction_no == null ? "" : auction_no));
            String priceText = "¥" + (price == null ? "" : price);
            String priceContentText = mContext.getString(R.string.live_auction_price, priceText);
            holder.setText(R.id.message_auction_left_price, highlightText(priceContentText, priceText));

            holder.addOnClickListener(R.id.view_message_type_auction_left);
        }
    }

    /**
     * Short-video card: cover, title and an optional price row, shown only when a price is
     * present.
     */
    private void bindSVideo2(@NonNull MessageSVideoViewHolder holder, IMMessage message) {
        String title = "";
        String goods_logo = "";
        String price = "";
        SVideoMessageModel sVideoMessage = MessageTypeHelper.getSVideoMessage(message);
        if (sVideoMessage != null) {
            title = sVideoMessage.getTitle();
            goods_logo = sVideoMessage.getGoodsLogo();
            price = sVideoMessage.getPrice();
            sVideoMessage.getType();
        }

        // A null or empty price means no price row, e.g. a model with price "" gives isHasBy
        // false.
        boolean isHasBy = !TextUtils.isEmpty(price);

        holder.setGone(R.id.view_message_type_svideo_left, false);
        holder.setGone(R.id.view_message_type_svideo_right, false);
        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_svideo_right, true);

            ImageView avatarView = holder.getView(R.id.message_svideo_right_avatar);
            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_svideo_right_image);
            // asBitmap makes Glide decode the cover as a still bitmap, so an animated source shows
            // a single frame.
            ImageLoader2.with(mContext)
                    .asBitmap()
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            TextView svideoTitleTv = holder.getView(R.id.message_svideo_right_title);
            svideoTitleTv.setText(title == null ? "" : title);
            // The title gets three lines when a price row is shown and four when it is hidden.
            svideoTitleTv.setLines(isHasBy ? 3 : 4);
            // The price row is explicitly shown or hidden on every bind, so a recycled view never
            // keeps the previous row's state.
            if (isHasBy) {
                holder.setGone(R.id.message_svideo_right_price, true);
                String priceText = "¥" + (price == null ? "" : price);
                String priceContentText = mContext.getString(R.string.live_svideo_price, priceText);
                holder.setText(R.id.message_svideo_right_price, highlightText(priceContentText, priceText));
            } else {
                holder.setGone(R.id.message_svideo_right_price, false);
            }

            // The card reaches onChildClickType13 when tapped.
            holder.addOnClickListener(R.id.view_message_type_svideo_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_svideo_left, true);

            ImageView avatarView = holder.getView(R.id.message_svideo_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_svideo_left_image);

            ImageLoader2.with(mContext)
                    .asBitmap()
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            TextView svideoTitleTv = holder.getView(R.id.message_svideo_left_title);
            svideoTitleTv.setText(title == null ? "" : title);
            svideoTitleTv.setLines(isHasBy ? 3 : 4);
            if (isHasBy) {
                holder.setGone(R.id.message_svideo_left_price, true);
                String priceText = "¥" + (price == null ? "" : price);
                String priceContentText = mContext.getString(R.string.live_svideo_price, priceText);
                holder.setText(R.id.message_svideo_left_price, highlightText(priceContentText, priceText));
            } else {
                holder.setGone(R.id.message_svideo_left_price, false);
            }

            holder.addOnClickListener(R.id.view_message_type_svideo_left);
        }
    }

    /**
     * Order card: order number, highlighted total price and goods count, and a status label from
     * the new_order_status array.
     */
    private void bindOrder2(@NonNull MessageOrderViewHolder holder, IMMessage message) {
        String orders_sn = "";
        String goods_logo = "";
        String actual_price = "";
        String goods_count = "";
        // Status defaults to 0 when no model is decoded, which selects the first entry of
        // new_order_status.
        int orders_status = 0;
        OrderMessageModel orderMessage = MessageTypeHelper.getOrderMessage(message);
        if (orderMessage != null) {
            goods_logo = orderMessage.getGoodsLogo();
            orders_sn = orderMessage.getOrdersSn();
            actual_price = orderMessage.getActualPrice();
            goods_count = orderMessage.getGoodsCount();
            orders_status = orderMessage.getOrdersStatus();
        }

        holder.setGone(R.id.view_message_type_new_order_left, false);
        holder.setGone(R.id.view_message_type_new_order_right, false);

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_new_order_right, true);

            ImageView avatarView = holder.getView(R.id.message_new_order_right_avatar);
            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_new_order_right_image);
            ImageLoader2.with(mContext)
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            holder.setText(R.id.message_new_order_right_no, mContext.getString(R.string.live_order_number, orders_sn));
            String priceText = "¥" + actual_price;
            String priceContentText = mContext.getString(R.string.live_new_order_total_price, priceText);
            holder.setText(R.id.message_new_order_right_price, highlightText(priceContentText, priceText));
            String goodsCountContentText = mContext.getString(R.string.live_new_order_goods_count, goods_count);
            // The goods count alone is coloured inside its formatted line.
            holder.setText(R.id.message_new_order_right_number, highlightText(goodsCountContentText, goods_count));

            // Uses the new_order_status array, unlike the older card's order_status.
            String statusText = getNewOrderStatusText(orders_status);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_new_order_right_status, highlightText(statusContentText, statusText));

            // The card reaches onChildClickType14 when tapped.
            holder.addOnClickListener(R.id.view_message_type_new_order_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_new_order_left, true);

            ImageView avatarView = holder.getView(R.id.message_new_order_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_new_order_left_image);
            ImageLoader2.with(mContext)
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            holder.setText(R.id.message_new_order_left_no, mContext.getString(R.string.live_order_number, orders_sn));
            String priceText = "¥" + actual_price;
            String priceContentText = mContext.getString(R.string.live_new_order_total_price, priceText);
            holder.setText(R.id.message_new_order_left_price, highlightText(priceContentText, priceText));
            String goodsCountContentText = mContext.getString(R.string.live_new_order_goods_count, goods_count);
            holder.setText(R.id.message_new_order_left_number, highlightText(goodsCountContentText, goods_count));

            String statusText = getNewOrderStatusText(orders_status);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_new_order_left_status, highlightText(statusContentText, statusText));

            holder.addOnClickListener(R.id.view_message_type_new_order_left);
        }
    }

    /**
     * After-sale card: order number, highlighted refund amount and deduction value, and a status
     * label from after_sale_status.
     */
    private void bindAfterSale2(@NonNull MessageAfterSaleViewHolder holder, IMMessage message) {
        String orders_sn = "";
        String goods_logo = "";
        String money = "";
        String coin_deduction_apportion = "";
        int refund_status = 0;
        AfterSaleMessageModel afterSaleMessage = MessageTypeHelper.getAfterSaleMessage(message);
        if (afterSaleMessage != null) {
            goods_logo = afterSaleMessage.getGoodsLogo();
            orders_sn = afterSaleMessage.getOrdersSn();
            money = afterSaleMessage.getMoney();
            // Value shown on the return-currency line and highlighted inside it.
            coin_deduction_apportion = afterSaleMessage.getCoinDeductionApportion();
            refund_status = afterSaleMessage.getRefundStatus();
        }

        holder.setGone(R.id.view_message_type_after_sale_order_left, false);
        holder.setGone(R.id.view_message_type_after_sale_order_right, false);

        if (isOutgoing(message)) {

            holder.setGone(R.id.view_message_type_after_sale_order_right, true);

            ImageView avatarView = holder.getView(R.id.message_after_sale_order_right_avatar);
            ImageLoader2.with(mContext)
                    .load(getSelfAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_after_sale_order_right_image);
            ImageLoader2.with(mContext)
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);
            holder.setText(R.id.message_after_sale_order_right_no, mContext.getString(R.string.live_order_number, orders_sn));
            // Refund amount gets the yuan prefix before formatting, so the highlight matches it
            // exactly.
            String priceText = "¥" + money;
            String priceContentText = mContext.getString(R.string.live_after_sale_order_refund_price, priceText);
            holder.setText(R.id.message_after_sale_order_right_refund_price, highlightText(priceContentText, priceText));
            String goodsCountContentText = mContext.getString(R.string.live_after_sale_order_return_currency, coin_deduction_apportion);
            holder.setText(R.id.message_after_sale_order_right_return_currency, highlightText(goodsCountContentText, coin_deduction_apportion));

            // Refund status indexes after_sale_status; an out-of-range value shows as the number.
            String statusText = getAfterSaleStatusText(refund_status);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_after_sale_order_right_status, highlightText(statusContentText, statusText));

            // The card reaches onChildClickType15 when tapped.
            holder.addOnClickListener(R.id.view_message_type_after_sale_order_right);
            bindSendStatus(holder, message);
        } else {
            holder.setGone(R.id.view_message_type_after_sale_order_left, true);

            ImageView avatarView = holder.getView(R.id.message_new_order_left_avatar);
            ImageLoader2.with(mContext)
                    .load(getRemoteAvatarUrl())
                    .placeholder(placeholderDrawable)
                    .transform(avatarTransform)
                    .into(avatarView);

            ImageView imageView = holder.getView(R.id.message_new_order_left_image);
            ImageLoader2.with(mContext)
                    .load(goods_logo)
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(DimenUtils.dp2px(imageView.getContext(), 2.0F)))
                    .into(imageView);

            holder.setText(R.id.message_after_sale_order_left_no, mContext.getString(R.string.live_order_number, orders_sn));
            String priceText = "¥" + money;
            String priceContentText = mContext.getString(R.string.live_after_sale_order_refund_price, priceText);
            holder.setText(R.id.message_after_sale_order_left_refund_price, highlightText(priceContentText, priceText));
            String goodsCountContentText = mContext.getString(R.string.live_after_sale_order_return_currency, coin_deduction_apportion);
            holder.setText(R.id.message_after_sale_order_left_return_currency, highlightText(goodsCountContentText, coin_deduction_apportion));

            String statusText = getAfterSaleStatusText(refund_status);
            String statusContentText = mContext.getString(R.string.live_order_status, statusText);
            holder.setText(R.id.message_after_sale_order_left_status, highlightText(statusContentText, statusText));

            holder.addOnClickListener(R.id.view_message_type_after_sale_order_left);
        }
    }

    /**
     * Only outgoing binders call this; it picks one of three states for the status panel from the
     * message's current status.
     */
    private void bindSendStatus(BaseViewHolder holder, IMMessage message) {
        MsgStatusEnum status = message.getStatus();
        // On failure the panel shows the retry icon and hides the spinner.
        if (status == MsgStatusEnum.fail) {
            holder.setVisible(R.id.panel_status, true);
            holder.setGone(R.id.iv_send_fail, true);
            holder.setGone(R.id.progress_sending, false);

            // 重发
            final String uuid = message.getUuid();
            holder.getView(R.id.iv_send_fail).setOnClickListener((OnViewClickListener) view -> resendMessage(uuid, view));
        } else if (status == MsgStatusEnum.sending) {
            // While sending, only the spinner is shown.
            holder.setVisible(R.id.panel_status, true);
            holder.setGone(R.id.iv_send_fail, false);
            holder.setGone(R.id.progress_sending, true);
        } else {
            // For any other status the panel is made invisible rather than gone, so it keeps its
            // space in the layout.
            holder.setVisible(R.id.panel_status, false);
        }
    }

    /**
     * Resend is delegated to the listener; with none set, a tap on the retry icon does nothing.
     */
    private void resendMessage(String uuid, View view) {
        if (getListener() != null) {
            getListener().onResendMessage(uuid);
        }
    }

    /**
     * Converts the stored avatar path to a full URL; returns an empty string when no remote
     * profile was given.
     */
    private String getRemoteAvatarUrl() {
        return remoteUserInfo != null ? OssPathUtils.toFullUrl(remoteUserInfo.getAvatar()) : "";
    }

    /**
     * Reads the logged-in user's avatar from UserManager on every call, so a changed avatar
     * appears on the next bind.
     */
    private String getSelfAvatarUrl() {
        String avatar = UserManager.getInstance().getUserInfo().getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            return OssPathUtils.toFullUrl(avatar);
        }
        // An empty or null avatar is returned unchanged, and the loader then shows the
        // placeholder.
        return avatar;
    }

    /**
     * pos is a data index, not an adapter position; the message is removed from NIM local history
     * first, then from the list, whose remove call refreshes the view.
     */
    public void deleteMessage(int pos) {
        IMMessage message = getData().get(pos);
        NIMSDK.getMsgService().deleteChattingHistory(message);
        remove(pos);
    }

    /**
     * Scans from the last item back, so with duplicate uuids the highest index wins; returns -1
     * when the uuid is absent or the list is empty.
     */
    public int indexOfUuid(String uuid) {
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (TextUtils.equals(getData().get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only the status onto the stored message with the same uuid, then refreshes that row;
     * an unknown uuid changes nothing.
     */
    public void updateMessageStatus(IMMessage message) {
        int pos = indexOfUuid(message.getUuid());
        // indexOfUuid returns -1 when not found, so this range check is what skips the update.
        if (pos >= 0 && pos < getData().size()) {
            getData().get(pos).setStatus(message.getStatus());
            // notifyItemChanged takes adapter positions, which count header views, so the header
            // count is added: data index 4 with one header refreshes position 5.
            notifyItemChanged(pos + getHeaderLayoutCount());
        }
    }

    /**
     * A new popup is built on each long press, listing the given entries and placed at the screen
     * point passed in.
     */
    private void showPopupMenu(View view, List<String> menus, float touchRawX, float touchRawY, MessagePopupWindow.ItemClickListener listener) {
        MessagePopupWindow popupWindow = new MessagePopupWindow(mContext, menus);
        popupWindow.setItemClickListener(listener);
        popupWindow.showAt(view, touchRawX, touchRawY);
    }

    // 2分钟以内的消息撤回
    private boolean canRecall(IMMessage message) {
        long elapsed = System.currentTimeMillis() - message.getTime();
        boolean canRecallTime = elapsed <= 120000L;
        // Logs whether the time limit has been exceeded, the inverse of canRecallTime.
        Logger.logObject("消息是否超出两分钟： " + !canRecallTime);

        // All three conditions must hold: delivered successfully, sent by this side, and inside
        // the time window.
        return message.getStatus() == MsgStatusEnum.success && message.getDirect() == MsgDirectionEnum.Out && canRecallTime;
    }

    /**
     * Colours the first occurrence of highlightText within fullText using the theme's intensify
     * colour, resolved through ThemeViews.
     */
    private SpannableString highlightText(String fullText, String highlightText) {
        SpannableString spannableString = new SpannableString(fullText);
        // 查找关键词的起始位置
        int start = fullText.indexOf(highlightText);
        // Example: in "Total ¥12", "¥12" starts at 6, so the span covers 6 to 9.
        int end = start + highlightText.length();
        // 设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeViews.getColor(mContext, R.color.intensify));
        // Exclusive-exclusive means text inserted at either edge later does not take on the
        // colour.
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Looks up the older order's state label in the order_status string array.
     */
    private String getOrderStatusText(int order_state) {
        String[] order_status = mContext.getResources().getStringArray(R.array.order_status);
        return statusTextAt(order_status, order_state);
    }

    /**
     * Same lookup for new orders, using the new_order_status array.
     */
    private String getNewOrderStatusText(int orders_status) {
        String[] order_status = mContext.getResources().getStringArray(R.array.new_order_status);
        return statusTextAt(order_status, orders_status);
    }

    /**
     * Same lookup for after-sale refunds, using the after_sale_status array.
     */
    private String getAfterSaleStatusText(int orders_status) {
        String[] order_status = mContext.getResources().getStringArray(R.array.after_sale_status);
        return statusTextAt(order_status, orders_status);
    }

    /**
     * Index lookup with a fallback: an index outside the array, including a negative one, is
     * returned as its decimal text.
     */
    private String statusTextAt(String[] statusTexts, int index) {
        if (index >= 0 && index < statusTexts.length) {
            return statusTexts[index];
        }
        // Example: index 7 with five labels returns "7", and -1 returns "-1".
        return String.valueOf(index);
    }
}
