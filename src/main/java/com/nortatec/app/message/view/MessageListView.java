/*
 * Shows one chat session's messages in a RecyclerView, with slowed flings and time-tip rows
 * between messages five or more minutes apart. setupSession must run first, because it builds the
 * layout manager, the SessionMessageListAdapter and the action listener that the other methods
 * use. Older history comes in when the adapter's up-fetch fires: loadMoreMessages picks the oldest
 * real message, loadHistory queries NimHelper for up to 31 earlier ones, insertTimeTips adds tips
 * between them, and prependMessages puts them in front. New or resent messages go through
 * appendMessage, which adds a tip first when the gap from the last item is large enough.
 */
package com.nortatec.app.message.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.arouter.ARouterDelegate;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.NetworkUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.message.R;
import com.nortatec.app.message.activity.MessageOriginalMediaActivity;
import com.nortatec.app.message.adapter.BaseMessageAdapter;
import com.nortatec.app.message.adapter.SessionMessageListAdapter;
import com.nortatec.app.message.bean.AfterSaleMessageModel;
import com.nortatec.app.message.bean.AuctionMessageModel;
import com.nortatec.app.message.bean.OldOrderMessageModel;
import com.nortatec.app.message.bean.OrderMessageModel;
import com.nortatec.app.message.bean.ProductMessageModel;
import com.nortatec.app.message.bean.SVideoMessageModel;
import com.nortatec.app.message.util.MessageTypeHelper;
import com.nortatec.app.nim.MessageFactory;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.nim.message.NimMessageHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 消息View
 *
 */
public class MessageListView extends RecyclerView {

    // 惯性滑动速度比例
    private static final double heightRatio = 0.6;
    // 时间间隔：5分钟
    private static final long timeGapMillis = 5 * 60 * 1000;

    /**
     * Created only in setupSession; removeMessage, updateMessage and refresh check it for null,
     * but the other methods assume setupSession has already run.
     */
    private SessionMessageListAdapter adapter;
    /**
     * Handed to the adapter as its initial data; the rest of the class reads and edits items
     * through adapter.getData().
     */
    private List<IMMessage> messages = new ArrayList<>();

    /**
     * A page of history; loadMoreMessages asks for no older messages while the adapter holds fewer
     * than this.
     */
    private int pageSize = 30;
    /**
     * 31 = 30 + 1. If a query returns all 31, at least one older message exists, so the oldest of
     * them is dropped and 30 are shown.
     */
    private int fetchSize = pageSize + 1;// 多取一条用于判断是否还有更早的消息

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales only the vertical velocity, e.g. 4000 px/s becomes (int)(4000 * 0.6) = 2400, so
     * flings travel a shorter distance; horizontal velocity passes through unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        int newVelocityY = (int) (velocityY * heightRatio);
        return super.fling(velocityX, newVelocityY);
    }

    public void setupSession(NimUserInfo selfInfo) {
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(false);
        setLayoutManager(layoutManager);
        // Asks the parent views not to intercept touch events, so this list keeps the gestures
        // that start on it.
        requestDisallowInterceptTouchEvent(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 布局高度变化时滚动到底部
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                scrollToBottomOnResize(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        // The adapter is bound to this view before the header and listeners are added to it.
        adapter = new SessionMessageListAdapter(getContext(), messages, selfInfo);
        setAdapter(adapter);
        adapter.bindToRecyclerView(this);

        // 头部LayoutView
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_message_type_fetch, null);
        // The fetch header starts hidden; loadHistory shows it only while a query is in flight and
        // hides it again on every outcome.
        adapter.addHeaderView(headerView);
        adapter.hideHeader();

        // 开启获取更多消息功能
        adapter.setUpFetchEnable(true);
        // The adapter calls this when the user scrolls up to the start of the list.
        adapter.setUpFetchListener(() -> loadMoreMessages());
        adapter.setListener(new BaseMessageAdapter.MessageActionListener<IMMessage>() {

            // Opens the media viewer for the tapped item. The time passed is that of the first
            // non-tip message in the whole list, not of the message next to the tapped one; it
            // falls back to the first item when every row is a time tip.
            @Override
            public void onMessageListClick(List<IMMessage> array, int position) {
                IMMessage baseMessage = array.get(position);
                // 跳过时间消息
                IMMessage nextMessage = null;
                for (IMMessage message : array) {
                    if (!MessageTypeHelper.isTimeMessage(message)) {
                        nextMessage = message;
                        break;
                    }
                }
                if (nextMessage == null) {
                    nextMessage = array.get(0);
                }

                // 查看图片消息
                MessageOriginalMediaActivity.start(getContext(), baseMessage.getSessionId(), nextMessage.getTime(), baseMessage.getUuid());
            }

            // Same steps as a plain click: a long press on a media item also opens the media
            // viewer.
            @Override
            public void onMessageListLongClick(List<IMMessage> array, int position) {
                IMMessage baseMessage = array.get(position);

                // 跳过时间消息
                IMMessage nextMessage = null;
                for (IMMessage message : array) {
                    if (!MessageTypeHelper.isTimeMessage(message)) {
                        nextMessage = message;
                        break;
                    }
                }
                if (nextMessage == null) {
                    nextMessage = array.get(0);
                }

                // 查看图片消息
                MessageOriginalMediaActivity.start(getContext(), baseMessage.getSessionId(), nextMessage.getTime(), baseMessage.getUuid());
            }

            // Both ids are sent to the goods detail page as strings.
            @Override
            public void onProductClick(@Nullable ProductMessageModel model) {
                if (model == null) {
                    return;
                }

                RouteUtils.createPostcardFromUrl("/home/Goods/Detail")
                        .withString("platId", String.valueOf(model.getFromp()))
                        .withString("gid", String.valueOf(model.getGoodsId()))
                        .navigation(getContext());
            }

            // Only the sender's own order cards open the order page in the WebView; taps on
            // incoming cards do nothing.
            @Override
            public void onOldOrderClick(@Nullable OldOrderMessageModel model, IMMessage message) {
                if (model == null) {
                    return;
                }
                if (NimHelper.isOutgoing(message)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_sn", model.getOrder_sn());
                    String url = WebRoutes.openPage("/orders/show", params);
                    RouteUtils.createPostcardFromUrl("/common/WebView")
                            .withString("EXTRA_DATA_URL", url)
                            .navigation(getContext());
                }
            }

            // A URL whose route path is "/details" is rewritten in place on the model, to the
            // app's auction-detail route with the same query parameters. Later taps on the same
            // card therefore route with the rewritten URL.
            @Override
            public void onAuctionClick(@Nullable AuctionMessageModel model) {
                if (model == null || TextUtils.isEmpty(model.getUrl())) {
                    return;
                }
                Uri uri = Uri.parse(model.getUrl());
                String routePath = RouteParser.getInstance().getRoutePath(uri);
                if ("/details".equals(routePath)) {
                    Map<String, Object> params = RouteParser.getInstance().getQueryParams(uri);
                    model.setUrl(RouteParser.getInstance().appendParams("jade://JD.Auction.Detail", params));
                }

                ARouterDelegate delegate = new ARouterDelegate(getContext());
                delegate.route(RouteParser.getInstance().parseRoute(model.getUrl()));
            }

            // Skipped when the card carries no video id.
            @Override
            public void onSVideoClick(@Nullable SVideoMessageModel model) {
                if (model == null || TextUtils.isEmpty(model.getId())) {
                    return;
                }

                // 跳转到短视频详情
                RouteUtils.createPostcardFromUrl("/svideo/SVideo/Detail")
                        .withString("vId", model.getId())
                        .withBoolean("isServer", true)
                        .navigation(getContext());
            }

            // As with old orders, only outgoing order cards navigate.
            @Override
            public void onOrderClick(@Nullable OrderMessageModel model, IMMessage message) {
                if (model == null) {
                    return;
                }

                if (NimHelper.isOutgoing(message)) {
                    RouteUtils.createPostcardFromUrl("/person/Order/Detail")
                            .withString("order_sn", model.getOrdersSn())
                            .navigation(getContext());
                }
            }

            // Outgoing only; the after-sale page needs both the order number and the goods number.
            @Override
            public void onAfterSaleClick(@Nullable AfterSaleMessageModel model, IMMessage message) {
                if (model == null) {
                    return;
                }

                if (NimHelper.isOutgoing(message)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_sn", model.getOrdersSn());
                    params.put("goods_sn", model.getGoodsSn());
                    String url = WebRoutes.openPage("/orders/services/show", params);
                    RouteUtils.createPostcardFromUrl("/common/WebView")
                            .withString("EXTRA_DATA_URL", url)
                            .navigation(getContext());
                }
            }

            // Resends the message with this uuid. If it is the last row (say position 9 of 10
            // items), its status is updated in place. Otherwise (say position 4) it is deleted and
            // appended again at the end, so the retry shows at the bottom, possibly after a new
            // time tip.
            @Override
            public void onAvatarClick(String uuid) {
                int position = adapter.indexOfUuid(uuid);
                if (position < 0 || position >= adapter.getData().size()) {
                    return;
                }

                IMMessage message = adapter.getItem(position);
                if (message == null) {
                    return;
                }

                message.setStatus(MsgStatusEnum.sending);

                boolean appended = position != adapter.getData().size() - 1;
                if (appended) {
                    adapter.deleteMessage(position);
                } else {
                    adapter.updateMessageStatus(message);
                }

                resendMessage(message, appended);
            }

            // Copies the uuid the adapter passes, not a display name.
            @Override
            public void onNameClick(String uuid) {
                copyText(uuid);
            }

            // The network check comes before the lookup, so the recall is never attempted while
            // offline; the user only sees a toast.
            @Override
            public void onContentLongClick(String uuid) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showShort(getContext(), R.string.network_is_not_available);
                    return;
                }

                int position = adapter.indexOfUuid(uuid);
                if (position < 0 || position >= adapter.getData().size()) {
                    return;
                }
                IMMessage item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // 消息撤回
                recallMessage(item);
            }
        });
    }

    /**
     * Scrolls to the bottom only when the bottom edge moves by more than 50 dp, as when the soft
     * keyboard opens or closes; smaller layout changes leave the scroll position alone. The scroll
     * is posted with a 10 ms delay rather than run inside the layout callback.
     */
    private void scrollToBottomOnResize(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int offsetY = Math.abs(bottom - oldBottom);
        if (offsetY > DimenUtils.dp2px(getContext(), 50)) {
            postDelayed(() -> {
                scrollToBottom();
            }, 10);
        }
    }

    /**
     * When fewer than a full page is shown, the first load is taken to have returned all history,
     * so no query is made. Otherwise the first non-tip item is the anchor; if every item is a tip,
     * first stays null and loadHistory returns at once.
     */
    private void loadMoreMessages() {
        if (adapter.getMessageCount() < pageSize) {
            return;
        }

        IMMessage first = null;
        for (IMMessage item : adapter.getData()) {
            if (!MessageTypeHelper.isTimeMessage(item)) {
                first = item;
                break;
            }
        }
        loadHistory(first);
    }

    /**
     * The fetching flag and the visible header mark the query as in flight. A failed query resets
     * both and leaves the list untouched. A null or empty result reaches prependMessages, which
     * ignores it, and the header is then hidden as well.
     */
    public void loadHistory(IMMessage first) {
        if (first == null) {
            return;
        }

        adapter.setUpFetching(true);
        adapter.showHeader();

        NimHelper.queryOldMessages(first, fetchSize, true, new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int state, List<IMMessage> result, Throwable error) {
                if (state != ResponseCode.RES_SUCCESS) {
                    adapter.setUpFetching(false);
                    adapter.hideHeader();
                    return;
                }

                if (result != null && !result.isEmpty()) {
                    // 是否还有更早的消息
                    boolean hasMore = result.size() >= fetchSize;
                    // 插入时间消息
                    insertTimeTips(result);
                    // 移除多余的消息
                    if (hasMore) {
                        // insertTimeTips only inserts between pairs, so index 0 is still the
                        // extra, oldest message. It is dropped, which may leave a tip as the new
                        // first row.
                        result.remove(0);
                    } else {
                        // 插入最前面的时间消息
                        IMMessage current = result.get(0);
                        // There is no older page to supply a tip for the oldest message, so one is
                        // added in front of it here.
                        result.add(0, MessageFactory.createTimeTipMessage(current.getSessionId(), DateUtils2.getRelativeDateTime(current.getTime())));
                    }
                }

                // 插入更早的消息
                prependMessages(result);
                // 消息加载结束
                adapter.hideHeader();
                adapter.setUpFetching(false);

            }
        });
    }


    /**
     * 清除历史消息
     */
    public void clearMessages() {
        // Clears the adapter's data list directly, so a full notifyDataSetChanged is needed to
        // redraw.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 滑动到底部
     */
    private void scrollToBottom() {
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 是否在底部
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        // True only when some item is visible, the last visible position is the adapter's last
        // position, and no scroll is in progress. For example, with 20 items, last visible 19 and
        // an idle list, the result is true; during a fling it is false.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        int count = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();

        return first >= 0 && last == count - 1 && scrollState == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 发送消息
     */
    public void sendMessage(IMMessage message) {
        // 判断界面在不在底部
        boolean isBottom = isAtBottom(this);
        // 追加消息
        appendMessage(message);

        // isBottom was taken before appending: once the new row exists, the old last row is no
        // longer the last, and the check would fail.
        if (isBottom) {
            scrollToBottom();
        }

        // 如果是本方发出的消息，继续发送
        if (NimHelper.isOutgoing(message)) {
            // 自己发的消息拉到最前
            scrollToBottom();
            // Outgoing tip-type messages are only shown locally; everything else is logged and
            // handed to NimHelper to send.
            if (message.getMsgType() != MsgTypeEnum.tip) {
                Logger.logObject("发送消息: " + JsonUtils.toJson(message));
                // 发送消息
                NimHelper.sendMessage(message, null);
            }
        }
    }

    /**
     * 重发消息
     */
    public void resendMessage(IMMessage message, boolean appended) {
        // appended is true only when onAvatarClick removed the message from the middle of the
        // list; otherwise the row is already last and is reused.
        if (appended) {
            // 追加消息
            appendMessage(message);
        }

        // 自己发的消息拉到最前
        scrollToBottom();

        Logger.logObject("重新发送消息: " + JsonUtils.toJson(message));

        // 发送消息
        NimHelper.resendMessage(message, null);
    }

    /**
     * 发送消息通知
     * @param account 接收方
     * @param message 消息
     */
    private void notifyRemote(String account, IMMessage message) {
        // Read receipts are sent only while NimHelper reports itself enabled.
        if (NimHelper.isEnabled()) {
            // 发送消息通知
            NimHelper.sendMessageReceipt(account, message);
        }
    }

    /**
     * 追加消息
     */
    public void appendMessage(IMMessage message) {
        // Asks for the item at size - 1; when that gives null, lastTime is 0, so any real
        // timestamp is past the gap and a tip goes first. For example, a last item at 10:00:00 and
        // a new one at 10:04:59 get no tip; at 10:05:00 they do.
        IMMessage lastMessage = adapter.getItem(adapter.getData().size() - 1);
        long lastTime = lastMessage != null ? lastMessage.getTime() : 0;
        long messageTime = message.getTime();

        // 插入时间消息
        if (isTimeGap(lastTime, messageTime)) {
            IMMessage tipMessage = MessageFactory.createTimeTipMessage(message.getSessionId(), DateUtils2.getRelativeDateTime(messageTime));
            adapter.addData(tipMessage);
        }
        // 添加消息
        adapter.addData(message);

        // Each incoming message appended here triggers a receipt to its sender.
        if (NimHelper.isIncoming(message)) {
            // 发送消息通知
            notifyRemote(message.getFromAccount(), message);
        }
    }

    /**
     * 插入历史消息
     */
    public void prependMessages(List<IMMessage> messages) {
        // With rows already present, the batch goes in front. With an empty list this is the first
        // load, so it is appended and the view jumps to the newest message.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // 插入列表前方
        if (!adapter.getData().isEmpty()) {
            // 插入更早的消息
            adapter.addData(0, messages);
        } else {
            // 第一次加载消息
            adapter.addData(messages);
            // 消息拉到底部
            scrollToBottom();
        }
    }

    /**
     * 插入时间消息
     */
    private void insertTimeTips(List<IMMessage> messages) {
        // Walks the list from the end in adjacent pairs and puts a tip, stamped with the later
        // message's time, just before that later message. For example, [A 10:00, B 10:02, C 10:20]
        // becomes [A, B, tip(10:20), C]. The first element is never preceded by a tip here.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        IMMessage nextMessage = null;
        ListIterator<IMMessage> listIterator = messages.listIterator(messages.size());
        while (listIterator.hasPrevious()) {
            IMMessage currentMessage = listIterator.previous();
            if (listIterator.hasPrevious()) {
                nextMessage = listIterator.previous();
                if (isTimeGap(currentMessage.getTime(), nextMessage.getTime())) {
                    // 插入时间消息
                    IMMessage tipMessage = MessageFactory.createTimeTipMessage(currentMessage.getSessionId(), DateUtils2.getRelativeDateTime(currentMessage.getTime()));
                    // next() steps back over the earlier message so add() lands between the two
                    // messages of the pair.
                    listIterator.next();
                    listIterator.add(tipMessage);
                    // Stepping back over the new tip lets the next loop pass take the earlier
                    // message as current.
                    listIterator.previous();
                } else {
                    // Undoes the look-back, so the earlier message becomes current on the next
                    // pass.
                    listIterator.next();
                }
            }
        }
    }

    /**
     * 时间间隔
     */
    private boolean isTimeGap(long t1, long t2) {
        // Symmetric and inclusive: exactly 300000 ms apart already counts as a gap.
        return Math.abs(t1 - t2) >= timeGapMillis;
    }

    /**
     * 删除消息
     */
    public void removeMessage(String uuid) {
        // Unknown uuids and positions out of range are ignored.
        if (adapter == null) {
            return;
        }

        int position = adapter.indexOfUuid(uuid);
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // 删除消息
        adapter.deleteMessage(position);
    }

    /**
     * 更新消息
     */
    public void updateMessage(IMMessage message) {
        if (adapter == null) {
            return;
        }
        // 更新消息
        adapter.updateMessageStatus(message);
    }

    /**
     * 刷新适配器
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 重置
     */
    public void reset() {
        // Only releases the adapter's audio player; the list contents stay.
        adapter.releaseAudioPlayer();
    }

    /**
     * Returns silently when no clipboard service is available; otherwise it sets a plain-text clip
     * and shows a success toast.
     */
    private void copyText(String text) {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return;
        }
        ClipData data = ClipData.newPlainText("copy", text);
        cmb.setPrimaryClip(data);
        ToastUtil.showShort(getContext(), "复制成功");
    }


    /**
     * 撤回消息
     */
    public void recallMessage(IMMessage message) {
        // On success, a local revoke tip is added under the current user's account and the
        // original row is removed by uuid. Error code 508 gets the toast about the two-minute
        // recall limit; any other code or any exception gets the generic failure toast.
        if (message == null) {
            return;
        }
        NimHelper.revokeMessage(message, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // 发送撤回Tip提示，本地消息
                NimMessageHelper.sendRevokeTip(message, UserManager.getInstance().getUserInfo().getEaseAcountUser());
                // 删除消息
                removeMessage(message.getUuid());
            }

            @Override
            public void onFailed(int code) {
                if (code == 508) {
                    ToastUtil.showShort(getContext(), "发送时间超过2分钟的消息不能被撤回");
                } else {
                    ToastUtil.showShort(getContext(), "撤回失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showShort(getContext(), "撤回失败");
            }
        });
    }

}
