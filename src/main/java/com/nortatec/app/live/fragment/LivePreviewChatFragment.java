/*
 * Drives the chat panel of a live-room preview: it reads the room model from the fragment
 * arguments, shows recent chat-room history, joins the NetEase chat room and appends incoming text
 * messages to the list shown by LiveSpeakListAdapter. Typed text is sent through the HTTP LiveApi,
 * while share notices go straight into the chat room as JSON-encoded CustomMessageBody text
 * messages. The history, receive and send paths all add to the same adapter and messageList. The
 * receive path scrolls to the newest row only when the list was already at the bottom, and
 * otherwise counts unread messages in a badge; sending and history loading always scroll to the
 * end. onCreate sets roomId before onViewCreated builds the views, loads history and enters the
 * room, and onDestroyView aborts a pending entry and leaves the room.
 */
package com.nortatec.app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.KeyboardUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.event.Event;
import com.nortatec.app.live.R;
import com.nortatec.app.live.R2;
import com.nortatec.app.live.message2.MessageFilter;
import com.nortatec.app.live.adapter.LiveSpeakListAdapter;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.CustomMessageBody;
import com.nortatec.app.live.bean.LiveRoomModel;
import com.nortatec.app.nim.observe.ChatRoomReceiveMessageObserver;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Registered with ARouter under this path; it expects a Serializable LiveRoomModel under the
 * "liveInfo" argument key.
 */
@Route(path = "/live/Live/Preview/Chat")
public class LivePreviewChatFragment extends BaseFragment {

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R2.id.iv_goods)
    ImageView goodsImageView;
    @BindView(R2.id.et_bottom_input)
    EditText inputEdit;
    @BindView(R2.id.tv_remind)
    TextView liveRemind;
    @BindView(R2.id.tv_new_message)
    TextView newMessage;
    @BindView(R2.id.btn_bottom_send)
    Button btnSend;

    private LiveSpeakListAdapter speakListAdapter;
    private String roomId;
    /**
     * Pending chat-room entry, kept so onDestroyView can abort it if the view is torn down before
     * entry finishes.
     */
    private AbortableFuture<EnterChatRoomResultData> enterFuture;
    /**
     * Backing list handed to the adapter; addHistoryMessages adds to it directly and then calls
     * notifyDataSetChanged, while the other paths go through speakListAdapter.addData.
     */
    private List<CustomMessageBody> messageList = new ArrayList<>();
    /**
     * Number of messages received while the list was away from the bottom; cleared when the user
     * scrolls to the bottom, taps the badge or the views are reset.
     */
    private int newMessageCount = 0;

    private LiveRoomModel liveRoomModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // roomId stays null when the arguments or the model are missing, and enterChatRoom then
        // returns without joining.
        if (getArguments() != null) {
            liveRoomModel = (LiveRoomModel)getArguments().getSerializable("liveInfo");
            if (liveRoomModel != null) {
                roomId = liveRoomModel.getRoomid();
            }
        }
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_preview_chat;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run before the history request, because the history callback adds rows
        // to the adapter created there.
        setupViews();
        resetViews();
        pullChatHistory();
        // 登录聊天室
        enterChatRoom(roomId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a still-pending room entry, then unregisters the receive observer and leaves the
        // room, undoing what enterChatRoom set up.
        if (enterFuture != null) {
            enterFuture.abort();
        }
        
        // 注销网易消息监听
        ChatRoomReceiveMessageObserver.getInstance().unObserve();
        // 退出聊天室
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
    }


    // 初始化
    private void setupViews() {
        // 发言列表条目
        speakListAdapter = new LiveSpeakListAdapter(getActivity(), messageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 分割线
        DividerItemDecoration divideritemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        // Dividers between chat rows use the background_divider_4 drawable instead of the platform
        // default.
        divideritemDecoration.setDrawable(getResources().getDrawable(R.drawable.background_divider_4));
        recyclerView.addItemDecoration(divideritemDecoration);
        // 绑定adapter
        recyclerView.setAdapter(speakListAdapter);

        // 设置颜色
        ThemeViews.setBackgroundTint(btnSend, R.color.intensify);
        // The send button and remind label take the theme's intensify colour as a background tint.
        ThemeViews.setBackgroundTint(liveRemind, R.color.intensify);
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling stops: if at least one child is laid out and the last
                // visible position is the final item (position 9 of 10 items, for example), the
                // unread counter and the badge are cleared.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (recyclerViewLayoutManager == null) {
                        return;
                    }
                    int mFirstItemIndex = recyclerViewLayoutManager.findLastVisibleItemPosition();
                    int mLastItemIndex = recyclerViewLayoutManager.getChildCount();
                    int itemCount = recyclerViewLayoutManager.getItemCount();
                    boolean isAtBottom = mLastItemIndex > 0 && mFirstItemIndex == itemCount - 1;
                    if (isAtBottom) {
                        newMessageCount = 0;
                        newMessage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // 恢复状态
    private void resetViews() {
        // The remind label shows only while the model's isRemind flag is not 1; the send button
        // stays hidden until the soft keyboard opens.
        liveRemind.setVisibility(isRemind() ? View.GONE : View.VISIBLE);
        goodsImageView.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.GONE);
        newMessageCount = 0;
        newMessage.setVisibility(View.GONE);
    }

    // 是否已设置提醒
    private boolean isRemind() {
        // A missing model counts as not reminded, so the remind label is shown.
        return liveRoomModel != null && liveRoomModel.getIsRemind() == 1;
    }

    @Override
    public void onSoftKeyboardChanged(boolean isVisible, int keyboardHeight) {
        super.onSoftKeyboardChanged(isVisible, keyboardHeight);
        // While the keyboard is open, the goods image and remind label make room for the send
        // button, and the list jumps to its newest row.
        if (isVisible) {
            goodsImageView.setVisibility(View.GONE);
            liveRemind.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
        } else {
            // Restores the idle layout after a 20 ms delay posted on the input field, re-checking
            // isRemind so a reminder set in the meantime keeps its label hidden.
            inputEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goodsImageView.setVisibility(View.VISIBLE);
                    liveRemind.setVisibility(isRemind() ? View.GONE : View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }, 20);
        }
    }

    @OnEditorAction(R2.id.et_bottom_input)
    boolean onEditorActionSend(TextView textView, int actionId, KeyEvent event) {
        // Only the IME send action is handled, and it is consumed even when isSending() blocks a
        // new send; other actions return false so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // 发送按钮不重复点击
            if (isSending()) {
                return true;
            }
            sendInputText();
            return true;
        }
        return false;
    }


    @OnClick(R2.id.btn_bottom_send)
    void onClickSend() {
        // 发送按钮不重复点击
        if (isSending()) {
            return;
        }
        sendInputText();
    }

    @OnClick(R2.id.tv_remind)
    void onClickRemind(View view) {
        if (liveRoomModel == null || liveRoomModel.getRoomid() == null) {
            return;
        }
        // The label stays disabled while the request runs; success records isRemind = 1 locally
        // and hides it, while both error callbacks re-enable it.
        liveRemind.setEnabled(false);
        showLoading();
        // The request carries the room id, the member id as a string, and 1 as its third argument.
        HttpRetrofitManager.getInstance().createService(LiveApi.class).remindLive(liveRoomModel.getRoomid(), String.valueOf(liveRoomModel.getLiveMemberId()), 1)
                .enqueue(new ToastResponseCallback<List<BaseBean>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String successMessage, List<BaseBean> data) {
                        hideLoading();
                        liveRoomModel.setIsRemind(1);
                        liveRemind.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(successMessage)) {
                            ToastUtil.showShort(activity, successMessage);
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String retException) {
                        super.showError(context, retException);
                        hideLoading();
                        liveRemind.setEnabled(true);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int retCode, String errorMessage, List<BaseBean> data, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, retCode, errorMessage, data, displayTip, displayAlert);
                        hideLoading();
                        liveRemind.setEnabled(true);
                    }
                });
    }

    @OnClick(R2.id.tv_new_message)
    void onClickNewMessage(View view) {
        // Tapping the badge counts every pending message as read and smooth-scrolls to the newest
        // row.
        newMessageCount = 0;
        newMessage.setVisibility(View.GONE);
        recyclerView.smoothScrollToPosition(speakListAdapter.getItemCount() - 1);
    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom(String roomId) {
        // A null or empty room id skips both observer registration and entry.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        
        // 注册网易消息监听
        ChatRoomReceiveMessageObserver.getInstance().observe();
        
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // The future is stored so it can be aborted; its callbacks only toast and log, and a
        // successful entry changes no views.
        enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 3);
        enterFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData param) {
                onEnterRoomResult(param);
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showShort(getActivity(), R.string.live_login_failure);
                Logger.logObject("聊天室 --> 登录聊天室失败code: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showShort(getActivity(), R.string.live_login_failure);
                Logger.logObject("聊天室 --> 登录聊天室错误:  " + exception.getMessage());
            }
            
            public void onEnterRoomResult(EnterChatRoomResultData resultData) {
                Logger.logObject("聊天室 --> 登录聊天室成功");
            }
        });
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        
        switch (event.getKey()) {
            // 网易消息接收
            case "EVENT_CHAT_ROOM_RECEIVE_MESSAGE": {
                if (event.getData() == null) {
                    return;
                }
                
                // The payload is cast without checking to a list of chat-room messages;
                // onReceiveMessages then keeps only text messages.
                List<ChatRoomMessage> messages = (List<ChatRoomMessage>) event.getData();
                
                // 处理消息
                onReceiveMessages(messages);
                break;
            }
            
            // 分享结果 { 分享内容, 状态 }
            case "EVENT_LIVE_SHARE": {
                // The payload is a (share content, status) pair: status 0 toasts success and posts
                // a share notice to the chat room using the first element, 1 and 2 toast failure
                // and cancellation, and any other value is ignored.
                Pair<String, Integer> pair = (Pair<String, Integer>) event.getData();
                
                switch (pair.second) {
                    case 0: {
                        ToastUtil.showShort(activity, "分享成功");
                        shareLive(pair.first);
                        
                        break;
                    }
                    case 1: {
                        ToastUtil.showShort(activity, "分享失败");
                        break;
                    }
                    case 2: {
                        ToastUtil.showShort(activity, "分享取消");
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
        }
    }
    
    // 接收消息
    private void onReceiveMessages(List<ChatRoomMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        
        // Non-text messages, and text whose JSON does not parse into a CustomMessageBody, are
        // skipped.
        for (ChatRoomMessage item : messages) {
            // 文本消息
            if (item.getMsgType() == MsgTypeEnum.text) {
                CustomMessageBody customMessageBody = JsonUtils.fromJson(item.getContent(), CustomMessageBody.class);
                if (customMessageBody == null) {
                    continue;
                }
    
                // 是否在底部
                boolean isAtBottom = isAtBottom(recyclerView);
                
                // 添加数据
                speakListAdapter.addData(customMessageBody);
                
                // 显示
                if (isAtBottom) {
                    recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
                    continue;
                }
    
                // 显示多少条未读消息
                String newMessageText = getString(R.string.live_speak_new, String.valueOf(++newMessageCount));
                newMessage.setText(newMessageText);
                newMessage.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Returns true only when some child is laid out, the last visible position equals itemCount -
     * 1 and the list is not scrolling. With 10 items and position 9 visible while idle it returns
     * true, but during a fling it returns false, so messages arriving then count as unread.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        LinearLayoutManager recyclerViewLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int mFirstItemIndex = recyclerViewLayoutManager.findLastVisibleItemPosition();
        int mLastItemIndex = recyclerViewLayoutManager.getChildCount();
        int itemCount = recyclerViewLayoutManager.getItemCount();
        int recyclerViewState = recyclerView.getScrollState();
        
        return mLastItemIndex > 0 && mFirstItemIndex == itemCount - 1 && recyclerViewState == RecyclerView.SCROLL_STATE_IDLE;
    }
    
    /**
     * 发送消息
     */
    private void sendInputText() {
        // A null input view yields an empty string, which falls into the empty-content toast
        // below.
        final String contentStr = inputEdit == null ? "" : inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentStr) || contentStr.trim().length() == 0) {
            ToastUtil.showShort(getActivity(), R.string.live_speak_content_empty);
            return;
        }

        // 发送
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A missing model or user info sends empty strings for those fields instead of stopping
        // the send.
        String liveId = liveRoomModel == null ? "" : liveRoomModel.getRoomid();
        String uid = userInfo == null ? "" : userInfo.getEaseAcountUser();
        String liveMemberId = liveRoomModel == null ? "" : String.valueOf(liveRoomModel.getLiveMemberId());
        
        final String content = contentStr;
        // Typed text goes through the HTTP API rather than straight to the chat room; on success
        // only the input is cleared and no row is appended here.
        HttpRetrofitManager.getInstance().createService(LiveApi.class).sendChatMessage(liveId, uid, contentStr, liveMemberId)
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess(String msg, Object data) {
                        Logger.logWarning("聊天室发送聊天消息成功", new Object[]{});
                        inputEdit.setText("");
                    }

                    @Override
                    protected void onError(String e) {
                        Logger.logWarning("聊天室发送聊天消息失败 e: " + e, new Object[]{});
                        inputEdit.setText("");
    
                        // On a transport error the input is still cleared, and the user's own text
                        // is appended locally as a groupchat row, followed by a scroll and hiding
                        // the keyboard.
                        CustomMessageBody customMessageBody = buildMessageBody("groupchat", content);
                        if (customMessageBody != null) {
                            speakListAdapter.addData(customMessageBody);
                            recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
                            KeyboardUtils.hideKeyboard(activity, inputEdit);
                        }
                    }

                    @Override
                    protected void onBusinessError(int code, String msg, Object data, boolean displayTip, boolean displayAlert) {
                        Logger.logWarning("聊天室发送聊天消息错误 code: " + code, new Object[]{});
                        inputEdit.setText("");
    
                        // 展示自己的发言
                        CustomMessageBody customMessageBody = buildMessageBody("groupchat", content);
                        if (customMessageBody != null) {
                            speakListAdapter.addData(customMessageBody);
                            recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
                            KeyboardUtils.hideKeyboard(activity, inputEdit);
                        }
    
                        // 展示错误信息
                        CustomMessageBody systemMessageBody = buildMessageBody("systemMessage", msg);
                        if (systemMessageBody != null) {
                            speakListAdapter.addData(systemMessageBody);
                            recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
                        }
                    }
                });
    }
    
    /**
     * 分享成功后向聊天室发送分享消息
     */
    private void shareLive(String count) {
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        String userName = userInfo == null ? "" : userInfo.getName();
        
        // The user's name goes through StringUtils2.maskMiddle and is formatted with count into
        // the share text; a missing user gives an empty name.
        sendChatMessage("shareLive", getString(R.string.live_share_message, StringUtils2.maskMiddle(userName), count));
    }
    
    // 构建自定义消息body
    @Nullable
    private CustomMessageBody buildMessageBody(String type, String msg) {
        // Returns null for an empty type or text, and every caller checks for null before
        // appending the result.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(msg)) {
            return null;
        }
        
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        
        CustomMessageBody customMessageBody = new CustomMessageBody();
        customMessageBody.type = type;
        customMessageBody.content = msg;
        customMessageBody.username = userInfo == null ? "" : userInfo.getName();
        if (userInfo != null) {
            customMessageBody.userId = userInfo.getUid();
        }
        // Users for whom hasEaseAccount() is true are tagged liveAdminMember; everyone else gets
        // an empty tag array.
        customMessageBody.customerTypes = UserManager.getInstance().hasEaseAccount() ? new String[]{ "liveAdminMember" } : new String[]{};
    
        // The level is copied only when the room model carries a user level; otherwise the field
        // is left unset.
        if (liveRoomModel != null && liveRoomModel.getUserLevel() != null) {
            customMessageBody.level = liveRoomModel.getUserLevel().getLevel();
        }
        
        return customMessageBody;
    }
    
    // 发送自定义消息
    private void sendChatMessage(String type, String msg) {
        // Unlike sendInputText, this path sends directly to the chat room and applies the content
        // check below first.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showShort(getActivity(), R.string.live_speak_content_empty);
            return;
        }
        // Rejects any text containing six consecutive digits or six consecutive ASCII letters
        // anywhere. "abc123456" fails on its digits, while "12345 abcde" passes; the check also
        // applies to the formatted share text.
        if (msg.matches("^.*\\d{6}.*$") || msg.matches("^.*[a-zA-Z]{6}.*$")) {
            ToastUtil.showLong(getActivity(), R.string.live_speak_continuous_number_char);
            return;
        }
        
        CustomMessageBody customMessageBody = buildMessageBody(type, msg);
        
        // 发送网易消息
        sendToChatRoom(customMessageBody);
    }
    
    // 发送消息至聊天室
    private void sendToChatRoom(final CustomMessageBody body) {
        // The body is serialised to JSON and sent as a plain text message, which is the form
        // onReceiveMessages and addHistoryMessages parse back.
        String content = JsonUtils.toJson(body);
        
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onSendSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Codes 13004 and 13006 each show their own string resource; any other code shows
                // the generic failure toast and is logged.
                if (code == 13004) {
                    ToastUtil.showShort(getActivity(), R.string.live_speak_cant);
                } else if (code == 13006) {
                    ToastUtil.showShort(getActivity(), R.string.live_speak_all_cant);
                } else {
                    ToastUtil.showShort(getActivity(), R.string.live_speak_failure);
                    Logger.logObject("聊天室 --> 消息发送失败code: " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showShort(getActivity(), R.string.live_speak_failure);
                Logger.logObject("聊天室 --> 消息发送错误: " + exception.getMessage());
            }

            public void onSendSuccess(Void param) {
                // A null body leaves the list unchanged; otherwise the sender's own message is
                // appended locally after the send succeeds.
                if (body == null) {
                    return;
                }
                inputEdit.setText("");
    
                speakListAdapter.addData(body);
                recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
                KeyboardUtils.hideKeyboard(activity, inputEdit);
            }
        });
    }
    
    // 拉取消息
    private void pullChatHistory() {
        // Requests up to 20 text messages older than the current time, in the QUERY_OLD direction;
        // failures are only logged.
        MsgTypeEnum typeEnums[] = {MsgTypeEnum.text};
    
        NIMClient.getService(ChatRoomService.class).pullMessageHistoryExType(roomId, System.currentTimeMillis(), 20, QueryDirectionEnum.QUERY_OLD, typeEnums).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
            @Override
            public void onSuccess(List<ChatRoomMessage> messages) {
                onHistoryLoaded(messages);
            }

            @Override
            public void onFailed(int code) {
                Logger.logObject("chatRoomMessages --> onFailed code: " + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.logObject("chatRoomMessages --> onException throwable: " + throwable.getMessage());
            }
    
            public void onHistoryLoaded(List<ChatRoomMessage> messages) {
                // 初始化数据
                addHistoryMessages(messages);
            }
        });
    }
    
    // 添加历史记录
    private void addHistoryMessages(List<ChatRoomMessage> chatRoomMessages) {
        if (chatRoomMessages == null || chatRoomMessages.isEmpty()) {
            return;
        }
        // Walks the returned list from last to first, so the final returned message becomes the
        // earliest appended row. Entries with null or empty content, JSON that does not parse, or
        // a type MessageFilter rejects are skipped.
        for (ListIterator<ChatRoomMessage> iterator = chatRoomMessages.listIterator(chatRoomMessages.size()); iterator.hasPrevious(); ) {
            ChatRoomMessage chatRoomMessage = iterator.previous();
            if (chatRoomMessage == null || TextUtils.isEmpty(chatRoomMessage.getContent())) {
                continue;
            }
            
            CustomMessageBody customMessageBody = JsonUtils.fromJson(chatRoomMessage.getContent(), CustomMessageBody.class);
            if (customMessageBody != null) {
                // 过滤支持类型
                if (!MessageFilter.isSupportedCustomMessage(customMessageBody)) {
                    continue;
                }
                messageList.add(customMessageBody);
            }
        }
        // Needed because messageList was changed directly rather than through addData; the list
        // then jumps to its newest row.
        speakListAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(speakListAdapter.getItemCount() - 1);
    }
}
