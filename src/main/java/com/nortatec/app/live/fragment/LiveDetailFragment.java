/*
 * Shows one live room page. It binds a serialized live detail model into the header, the
 * announcement marquee and the anchor banner, then joins the room's chat session. History,
 * incoming chat, member-entry notices and tip messages go into two queues, which one Handler
 * drains at a paced rate into the chat list and the welcome banner. Typed chat is sent to the
 * server over HTTP, while focus and share notices go straight into the chat room, and both can
 * echo locally through the same speak queue. onViewCreated must create the Handler and load the
 * level arrays before joining, and onDestroyView undoes all of this so that late callbacks find
 * null queues and drop their messages.
 */
package com.nortatec.app.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.KeyboardUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.widget.click.OnViewClickListener;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.live.R;
import com.nortatec.app.live.adapter.LiveSpeakListAdapter;
import com.nortatec.app.live.api.LiveApi;
import com.nortatec.app.live.bean.CustomMessageBody;
import com.nortatec.app.live.bean.LiveAnchorModel;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.bean.LiveGoodModel;
import com.nortatec.app.live.bean.LiveMemberModel;
import com.nortatec.app.live.bean.LiveShareModel;
import com.nortatec.app.live.bean.LiveUserLevelModel;
import com.nortatec.app.live.helper.CustomMessageHelper;
import com.nortatec.app.live.message.ChatRoomNotificationQueue;
import com.nortatec.app.live.message.CustomMessageQueue;
import com.nortatec.app.live.view.BezierLayout;
import com.nortatec.app.live.view.MarqueeView;
import com.nortatec.app.nim.observe.ChatRoomReceiveMessageObserver;
import com.nortatec.app.umeng.ShareDialogFragment;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment for one live room, built through newInstance and told about room events through a
 * LiveDetailListener set by its host.
 */
public class LiveDetailFragment extends BaseFragment {

    /**
     * Handler message that shows the next queued member-entry welcome and then reschedules itself
     * until the welcome queue is empty.
     */
    private static final int MSG_WELCOME = 100;
    /**
     * Handler message that appends the next queued chat message to the list and then reschedules
     * itself until the speak queue is empty.
     */
    private static final int MSG_SPEAK = 101;
    /**
     * Upper bound on chat list rows: when the adapter already holds this many, the oldest row is
     * removed before each add.
     */
    private static final int MAX_SPEAK_COUNT = 1000;

    /**
     * Model read from the arguments in onCreate; loadAnchor writes the new anchor fields back into
     * its live member, and the web page receives it as JSON.
     */
    private LiveDetailModel liveDetail;
    /**
     * Chat room id from the live info, or "" when any part of that chain is null; an empty id
     * makes enterChatRoom return early and onDestroyView skip leaving the room.
     */
    private String roomId;

    private TextView welcomeView;
    private TextView mainTitleView;
    private TextView titleView;
    private TextView membersView;
    private TextView focusView;
    private ImageView avatarView;
    private RecyclerView chatList;
    private EditText speakEdit;
    private MarqueeView marqueeView;
    private TextView newTipView;

    private ImageView addGoodView;
    private BezierLayout likesView;
    private Animation likeAnimation;
    private TextView goodsNumberView;
    private ImageView shoppingView;
    private ImageView customServiceView;
    private ImageView shareView;
    private Button sendButton;
    private View bottomPanel;
    private TextView switchMemberView;

    private WebViewFragment webView;

    private LiveSpeakListAdapter speakAdapter;
    /**
     * Count of messages added while the list was not at its bottom; shown in the new-message tip
     * and reset to 0 when the user reaches the bottom or taps the tip.
     */
    private int newMessageCount = 0;
    /**
     * Backing list handed to the adapter in initViews; rows are added and removed through the
     * adapter, so the two stay the same list.
     */
    private List<CustomMessageBody> speakMessages = new ArrayList<>();
    /**
     * Viewer count shown in the header: the model's total people, plus the room's online count
     * once entered, plus one per welcome shown.
     */
    private int watchCount = 0;

    /**
     * Created in onViewCreated with messageCallback and set to null in onDestroyView;
     * queueSpeakMessage refuses to offer anything while it is null.
     */
    private Handler handler;
    /**
     * Kept so onDestroyView can abort a room join that has not finished yet.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRoomFuture;
    /**
     * Pending member-entry notifications; only the first one offered into an empty queue starts
     * the MSG_WELCOME chain, and the chain itself drains the rest.
     */
    private ChatRoomNotificationQueue memberEnterQueue = new ChatRoomNotificationQueue();
    /**
     * Pending chat messages for the list; nulled in onDestroyView so that queueSpeakMessage calls
     * arriving late return early.
     */
    private CustomMessageQueue chatMessageQueue = new CustomMessageQueue();

    private LiveDetailListener listener;
    private int goodsCount;
    /**
     * Level titles and welcome formats from resources, both indexed by user level; a welcome is
     * built from them only when the level is a valid index into both arrays.
     */
    private String[] levelTitles;
    private String[] welcomeTexts;

    /**
     * Callbacks to the hosting screen: the three live-state changes that arrive as chat messages,
     * a successful follow, a tap on the anchor info area and an anchor change loaded by
     * loadAnchor.
     */
    public interface LiveDetailListener {
        void onLiveExisted();

        void onLiveStarted();

        void onLiveEnded();

        void onFocusSucceeded();

        void onInfoClicked();

        void onAnchorUpdated();
    }

    public void setListener(LiveDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the model as a Serializable under "model", so the fragment can be rebuilt from its
     * arguments; onCreate reads it back from there.
     */
    public static LiveDetailFragment newInstance(LiveDetailModel liveDetail) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", liveDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.liveDetail = (LiveDetailModel) getArguments().getSerializable("model");
            // Walks the null chain so that a missing model, live info or room id all end up as "",
            // which later code treats as "no room".
            this.roomId = liveDetail != null && liveDetail.getLiveInfo() != null && liveDetail.getLiveInfo().getRoomid() != null
                    ? liveDetail.getLiveInfo().getRoomid() : "";
        }
    }

    /**
     * Coming back to the page hides the new-message tip and jumps straight to the last row, since
     * the user is shown the newest messages again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (newTipView != null) {
            newTipView.setVisibility(View.GONE);
        }
        if (chatList != null && speakAdapter != null) {
            chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_detail_item_vp_room;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Handler has to exist before history is loaded and the room is joined, because
        // queueSpeakMessage offers nothing while it is null.
        this.handler = new Handler(messageCallback);
        // onDestroyView nulls both queues, so a view that is created again on the same fragment
        // instance needs fresh ones here.
        if (memberEnterQueue == null) {
            memberEnterQueue = new ChatRoomNotificationQueue();
        }
        if (chatMessageQueue == null) {
            chatMessageQueue = new CustomMessageQueue();
        }

        // Loaded before the room is joined because the MSG_WELCOME handler indexes these arrays
        // for every member-entry notice.
        this.levelTitles = getResources().getStringArray(R.array.live_level_title);
        this.welcomeTexts = getResources().getStringArray(R.array.live_welcome_text);

        // Views must be found before bindLiveInfo and the loaders run, since all of them write
        // into these fields.
        initViews();

        bindLiveInfo();

        loadChatHistory();

        enterChatRoom(roomId);

        loadGoodsCount(String.valueOf(liveDetail.getLiveInfo().getId()));
    }

    /**
     * An ordinary pause keeps the observer and the room session, so messages keep arriving while
     * the page is paused; they are dropped only when the activity is finishing.
     */
    @Override
    public void onPause() {
        super.onPause();
        // On pause, the observer and the room session are dropped only when the activity is
        // finishing; an ordinary pause keeps receiving messages.
        if (getActivity() != null && getActivity().isFinishing()) {
            ChatRoomReceiveMessageObserver.getInstance().unObserve();
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Aborting a pending join stops its callback from running against a view that no longer
        // exists.
        if (enterRoomFuture != null) {
            enterRoomFuture.abort();
            enterRoomFuture = null;
        }

        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomReceiveMessageObserver.getInstance().unObserve();
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }

        // Removing every pending MSG_WELCOME and MSG_SPEAK stops both self-rescheduling chains;
        // nulling the handler then makes queueSpeakMessage refuse new items.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The hide task may still be posted on the welcome view, and it would otherwise run after
        // the view has gone.
        if (welcomeView != null) {
            welcomeView.removeCallbacks(hideWelcomeTask);
        }

        if (memberEnterQueue != null) {
            memberEnterQueue.clear();
            memberEnterQueue = null;
        }

        if (chatMessageQueue != null) {
            chatMessageQueue.clear();
            chatMessageQueue = null;
        }

        if (marqueeView != null) {
            marqueeView.stop();
            marqueeView = null;
        }
    }

    /**
     * Finds every view, wires the click handlers, sets up the chat list and its scroll tracking,
     * and attaches the embedded web page as a child fragment; it does nothing when the fragment
     * has no view yet.
     */
    private void initViews() {
        View view = getView();
        if (view == null) {
            return;
        }

        view.findViewById(R.id.iv_close).setOnClickListener((OnViewClickListener) this::onCloseClick);

        welcomeView = view.findViewById(R.id.tv_mogul_welcome);
        welcomeView.setVisibility(View.GONE);

        mainTitleView = view.findViewById(R.id.tv_frage_live_detail_item_vp_main_title);
        titleView = view.findViewById(R.id.tv_live_detail_title);
        membersView = view.findViewById(R.id.tv_live_detail_menbers);
        focusView = view.findViewById(R.id.ll_live_detail_vp_main_top_info_focus);
        avatarView = view.findViewById(R.id.iv_live_detail_avator);

        chatList = view.findViewById(R.id.list_live_chat);
        speakEdit = view.findViewById(R.id.edit_speak);
        marqueeView = view.findViewById(R.id.marquee_view);

        newTipView = view.findViewById(R.id.tv_list_new_tip);

        addGoodView = view.findViewById(R.id.iv_live_detail_add_good);
        likesView = view.findViewById(R.id.live_likes_view);
        likeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_like);
        goodsNumberView = view.findViewById(R.id.tv_goods_number);
        shoppingView = view.findViewById(R.id.iv_live_detail_shopping);
        customServiceView = view.findViewById(R.id.iv_live_detail_custorm_service);
        shareView = view.findViewById(R.id.iv_live_detail_share);
        sendButton = view.findViewById(R.id.btn_send);
        bottomPanel = view.findViewById(R.id.ll_bottom);
        switchMemberView = view.findViewById(R.id.tv_switch_member);

        view.findViewById(R.id.ll_live_detail_vp_main_top_info).setOnClickListener((OnViewClickListener) this::onInfoClick);
        view.findViewById(R.id.root_panel).setOnClickListener((OnViewClickListener) this::onRootClick);
        focusView.setOnClickListener((OnViewClickListener) this::onFocusClick);
        // The like button is the only one wired with a plain listener instead of the
        // OnViewClickListener cast, so every tap plays the animation and adds a floating like.
        addGoodView.setOnClickListener(this::onLikeClick);
        shoppingView.setOnClickListener((OnViewClickListener) this::onGoodsClick);
        customServiceView.setOnClickListener((OnViewClickListener) this::onCustomerServiceClick);
        shareView.setOnClickListener((OnViewClickListener) this::onShareClick);
        sendButton.setOnClickListener((OnViewClickListener) this::onSendClick);
        ThemeViews.setBackgroundTint(sendButton, R.color.intensify);
        ThemeViews.setBackgroundTint(focusView, R.color.intensify);
        ThemeViews.setTextColorState(newTipView, R.color.intensify);

        LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottie_complaint);
        LottieAnimations.setAnimationWithImages(lottieAnimationView, "complaint_and_advice", "images_complaint");
        lottieAnimationView.playAnimation();
        lottieAnimationView.setOnClickListener((OnViewClickListener) this::onFeedbackClick);
        speakEdit.setOnEditorActionListener(this::onEditorAction);

        // The adapter shares speakMessages, so the list survives as long as the fragment while the
        // adapter is rebuilt each time the view is created.
        speakAdapter = new LiveSpeakListAdapter(getActivity(), speakMessages);
        chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // this.context is a field from the base fragment, used here and in later helpers in place
        // of getContext().
        DividerItemDecoration divider = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.background_divider_2));
        chatList.addItemDecoration(divider);
        chatList.setAdapter(speakAdapter);
        speakAdapter.setOnItemChildClickListener(this::onItemChildClick);

        // When scrolling settles at the last row, the unread count and its tip are cleared,
        // because the user has now seen the newest messages.
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView)) {
                    newMessageCount = 0;
                    newTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        newTipView.setOnClickListener((OnViewClickListener) this::onNewTipClick);

        String url = WebRoutes.buildHtmlUrl("/lives/active");
        // The model is turned into JSON once here, and the bridge sends that same string whenever
        // the page asks for it.
        final String userJson = JsonUtils.toJson(liveDetail);
        // The web fragment is created only once per fragment instance and kept in a field, but it
        // is added as a child again every time the view is built.
        if (webView == null) {
            webView = WebViewFragment.newInstance(url);
            webView.setListener(new WebViewFragment.WebPageListener() {
                private void notifyBridge(String message) {
                    webView.getBridge().sendResponse(message);
                }

                @Override
                public void onPageReady(WebView view) {
                    // Each bridge request is answered with the model JSON that was captured when
                    // the page was set up.
                    webView.getBridge().setListener(() -> notifyBridge(userJson));
                    view.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);

                            // The page is told the marquee content height in dp through
                            // JD_NotifyIn, or 0 when the marquee is gone, so it can lay itself out
                            // around the notice.
                            float height = marqueeView != null ? DimenUtils.px2dp(context, marqueeView.getContentHeight()) : 0;
                            Map<String, Object> params = new HashMap<>();
                            params.put("height", height);
                            WebViewUtils.callJs(view, "JD_NotifyIn", JsonUtils.toJson(params));
                        }
                    });


                }

                @Override
                public void onTitleReceived(String title) {
                }
            });
        }
        addChildFragment(R.id.panel_web_live, webView, WebViewFragment.class.getSimpleName());
    }

    //-----------------------------点击事件-------------------------------
    private void onCloseClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void onInfoClick(View view) {
        if (listener != null) {
            listener.onInfoClicked();
        }
    }

    /**
     * Tapping the empty root area hides the soft keyboard for whatever view in the window
     * currently has focus.
     */
    private void onRootClick(View view) {
        if (getContext() instanceof Activity) {
            KeyboardUtils.hideSoftInput(getContext(), ((Activity) getContext()).getWindow().getCurrentFocus());
        }
    }

    private void onFocusClick(View view) {
        focusAnchor();
    }

    private void onLikeClick(View view) {
        addGoodView.startAnimation(likeAnimation);
        likesView.addLikeView();
    }

    private void onGoodsClick(View view) {
        // The goods dialog is opened with the live info id and the server info's username, and
        // shown in this fragment's child manager.
        LiveGoodsListFragment.newInstance(String.valueOf(liveDetail.getLiveInfo().getId()),
                liveDetail.getLiveInfo().getServerInfo().getXmppUsername())
                .showDialog(getChildFragmentManager(), "GoodsListDialog");
    }

    private void onCustomerServiceClick(View view) {
        // Opens a chat session screen through a route URL, keyed by the live info's server
        // username and tagged with the live_detail scene.
        RouteUtils.createPostcardFromUrl("/message/Session/Detail")
                .withString("accid", liveDetail.getLiveInfo().getServerInfo().getXmppUsername())
                .withString("EXTRA_SCENE", "live_detail")
                .navigation(this.context);
    }

    /**
     * Only acts when a fragment manager exists and the model has share data; the dialog itself is
     * shown in the child fragment manager.
     */
    private void onShareClick(View view) {
        LiveShareModel share = liveDetail.getWebWxShare();
        if (getFragmentManager() != null && share != null) {
            String smallRoutinePath = "";
            String smallRoutineUserName = "";
            // The mini-program path and username are passed on only when both are non-empty;
            // otherwise both stay as empty strings.
            if (share.getMiniProgramObj() != null
                    && !TextUtils.isEmpty(share.getMiniProgramObj().getUserName())
                    && !TextUtils.isEmpty(share.getMiniProgramObj().getPath())) {
                smallRoutinePath = share.getMiniProgramObj().getPath();
                smallRoutineUserName = share.getMiniProgramObj().getUserName();
            }

            // The share object id falls back to "" when the model or its live info is missing.
            String objectId = liveDetail != null && liveDetail.getLiveInfo() != null
                    ? String.valueOf(liveDetail.getLiveInfo().getId())
                    : "";

            new ShareDialogFragment.Builder()
                    .setTitle(share.getName())
                    .setDescription(share.getDesc())
                    .setUrl(share.getUrl())
                    .setLogo(share.getLogo())
                    .setSmallRoutinePath(smallRoutinePath)
                    .setSmallRoutineUsername(smallRoutineUserName)
                    .setObjectId(objectId)
                    .setScene(1)
                    .show(getChildFragmentManager(), "ShareDialog");
        }
    }

    private void onSendClick(View view) {
        sendSpeakMessage();
    }

    private void onFeedbackClick(View view) {
        if (liveDetail != null && liveDetail.getLiveInfo() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("objectType", "1");
            // The feedback screen gets the live member id as objectId together with the fixed
            // objectType "1", and only when live info is present.
            params.put("objectId", String.valueOf(liveDetail.getLiveInfo().getLiveMemberId()));
            RouteUtils.createPostcard("/person/Feedback", params).navigation(context);
        }
    }

    /**
     * Returns true for the IME send action so the keyboard does not handle it as well; the message
     * is sent unless the base class reports the submit as already handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!isSubmitHandled()) {
                sendSpeakMessage();
            }
            return true;
        }
        return false;
    }

    /**
     * Only users who pass hasEaseAccount can tap a chat row, and only rows whose sender id passes
     * isValidEaseAccount open the mute dialog for that sender in this room.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!UserManager.getInstance().hasEaseAccount()) {
            return;
        }

        CustomMessageBody messageBody = (CustomMessageBody) adapter.getItem(position);
        String userId = messageBody == null ? "" : messageBody.userId;
        if (!UserManager.getInstance().isValidEaseAccount(userId)) {
            return;
        }

        if (getFragmentManager() != null && messageBody != null) {
            LiveMuteDialogFragment.newInstance(userId, roomId, messageBody.username)
                    .showDialog(getFragmentManager(), "LiveMuteDialogFragment");
        }
    }

    /**
     * Tapping the unread tip clears it and scrolls smoothly to the newest row.
     */
    private void onNewTipClick(View view) {
        newMessageCount = 0;
        newTipView.setVisibility(View.GONE);
        chatList.smoothScrollToPosition(speakAdapter.getItemCount() - 1);
    }

    //-----------------------------------------------------------------


    public void sendLiveDetailToWeb() {
        if (webView != null) {
            webView.getBridge().sendResponse(JsonUtils.toJson(liveDetail));
        }
    }

    /**
     * Hides the follow button and posts a "focusPerson" notice built around the current user's
     * masked name into the room, through the same checks as the other notices.
     */
    public void sendFocusMessage() {
        focusView.setVisibility(View.GONE);
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        String name = userInfo != null ? StringUtils2.maskMiddle(userInfo.getName()) : "";
        String message = getString(R.string.live_focus_message, name);
        sendCustomMessage("focusPerson", message);
    }

    /**
     * While the keyboard is open the action icons are hidden and the send button and light input
     * styling are shown; closing it restores the normal panel 20 ms later through a post on the
     * edit field.
     */
    @Override
    public void onSoftKeyboardChanged(boolean visible, int height) {
        super.onSoftKeyboardChanged(visible, height);
        if (getView() == null) {
            return;
        }

        if (visible) {
            shoppingView.setVisibility(View.GONE);
            customServiceView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            addGoodView.setVisibility(View.GONE);

            sendButton.setVisibility(View.VISIBLE);
            bottomPanel.setBackgroundColor(ContextCompat.getColor(bottomPanel.getContext(), R.color.live_speak_edit_panel_color));
            speakEdit.setBackgroundResource(R.drawable.background_white_4);
            speakEdit.setHintTextColor(ContextCompat.getColor(speakEdit.getContext(), R.color.text_color4));
            speakEdit.setTextColor(ContextCompat.getColor(speakEdit.getContext(), R.color.text_color1));
            speakEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            speakEdit.postDelayed(this::restoreBottomPanel, 20);
        }
    }

    /**
     * Undoes the keyboard-open styling: the action icons come back, the send button is hidden, the
     * panel background is removed and the input returns to its translucent look at 14 sp.
     */
    private void restoreBottomPanel() {
        shoppingView.setVisibility(View.VISIBLE);
        customServiceView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.VISIBLE);
        addGoodView.setVisibility(View.VISIBLE);

        sendButton.setVisibility(View.GONE);
        bottomPanel.setBackground(null);
        speakEdit.setBackgroundResource(R.drawable.background_gray1_b3_5);
        speakEdit.setHintTextColor(ContextCompat.getColor(speakEdit.getContext(), R.color.white_fb_b3));
        speakEdit.setTextColor(ContextCompat.getColor(speakEdit.getContext(), R.color.white));
        speakEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Fills the header, viewer count, follow button, avatar, announcement and anchor banner from
     * the model, and resets the unread tip.
     */
    private void bindLiveInfo() {
        titleView.setText(liveDetail.getLiveInfo().getLiveMember().getUserName());

        watchCount = liveDetail.getLiveInfo().getTotalPeople();
        updateWatchCount(null, watchCount);

        // The follow button is shown for any isFocus value other than 1.
        boolean needFocus = liveDetail.getLiveInfo().getIsFocus() != 1;
        focusView.setVisibility(needFocus ? View.VISIBLE : View.GONE);

        // The avatar skips the memory cache and uses Glide's RESOURCE disk strategy, with a grey
        // placeholder while it loads.
        ImageLoader2.with(this).asBitmap().load(liveDetail.getLiveInfo().getLiveMember().getAvatar())
                .placeholder(new ColorDrawable(ContextCompat.getColor(context, R.color.background_gray)))
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .into(avatarView);

        String announcement = liveDetail.getLiveInfo().getLiveMember().getAnnouncement();
        showNotice(announcement);

        newMessageCount = 0;
        newTipView.setVisibility(View.GONE);

        LiveMemberModel liveMember = liveDetail.getLiveInfo().getLiveMember();
        if (liveMember != null) {
            showAnchorSwitch(liveMember.getAnchorName(), liveMember.getAnchorAvatar());
        }
    }

    /**
     * Inflates the notice layout with the given text, puts it into the marquee and starts
     * scrolling; it is used for the announcement and also for tip messages that fail to parse as
     * JSON.
     */
    private void showNotice(String announcement) {
        View marqueeLayout = LayoutInflater.from(context).inflate(R.layout.layout_live_notice, null);
        TextView textView = marqueeLayout.findViewById(R.id.text_view);
        textView.setText(announcement);

        marqueeView.setScrollDirection(2);
        marqueeView.setScrollSpeed(8);
        marqueeView.setContent(marqueeLayout);
        marqueeView.start();
        marqueeView.setCallback(this::onNoticeClosed);
    }

    /**
     * When the marquee is closed it stops scrolling and the web page is told through JD_NotifyOut,
     * which pairs with the JD_NotifyIn height sent when the page finished loading.
     */
    private void onNoticeClosed(boolean dragToClose) {
        marqueeView.stop();
        WebViewUtils.callJs(webView.getWebView(), "JD_NotifyOut", "");
    }

    /**
     * Shows the "switched to anchor" banner with the anchor's avatar as a left drawable and
     * schedules it to hide after 5000 ms.
     */
    private void showAnchorSwitch(String anchorName, String anchorAvatar) {
        getUiHandler().postDelayed(this::hideAnchorSwitch, 5000);

        switchMemberView.setVisibility(View.VISIBLE);
        switchMemberView.setAnimation(AnimationUtils.makeInAnimation(getContext(), true));
        switchMemberView.setText(getString(R.string.live_switch_member, anchorName));

        // A transparent 28 dp placeholder is set first so the banner text is already offset before
        // the avatar arrives.
        ColorDrawable cd = new ColorDrawable(0);
        sizeDrawable(cd);
        switchMemberView.setCompoundDrawables(cd, null, null, null);
        // A custom target is used because setCompoundDrawables uses the drawable's own bounds, so
        // every drawable it receives, whether loaded, error or cleared, is sized to 28 dp first.
        ImageLoader2.with(this)
                .load(anchorAvatar)
                .dontAnimate()
                .placeholder(R.drawable.live_avatar_background)
                .error(R.drawable.live_avatar_background)
                .into(new com.bumptech.glide.request.target.CustomViewTarget<TextView, Drawable>(switchMemberView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        sizeDrawable(placeholder);
                        view.setCompoundDrawables(placeholder, null, null, null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        sizeDrawable(resource);
                        view.setCompoundDrawables(resource, null, null, null);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable errorDrawable) {
                        sizeDrawable(errorDrawable);
                        view.setCompoundDrawables(errorDrawable, null, null, null);
                    }
                });
    }

    private void hideAnchorSwitch() {
        switchMemberView.setVisibility(View.GONE);
        switchMemberView.setAnimation(AnimationUtils.makeOutAnimation(context.getApplicationContext(), false));
    }

    /**
     * Sets the bounds to a 28 dp square, the size that setCompoundDrawables needs; a null drawable
     * is skipped.
     */
    private void sizeDrawable(Drawable drawable) {
        if (drawable != null) {
            int wh = DimenUtils.dp2px(context, 28);
            drawable.setBounds(0, 0, wh, wh);
        }
    }

    /**
     * Routes bus events: received chat batches, a change in goods, anchor switches (also posted by
     * handleChatMessages for tip messages) and share results.
     */
    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getKey()) {
            case "EVENT_CHAT_ROOM_RECEIVE_MESSAGE":
                if (event.getData() != null) {
                    handleChatMessages((List<ChatRoomMessage>) event.getData());
                }
                break;
            case "EVENT_LIVE_SHOPPING":
                loadGoodsCount(String.valueOf(liveDetail.getLiveInfo().getId()));
                break;
            case "EVENT_CHAT_ROOM_LIVE_SWITCH_MEMBER":
                String anchorId = (String) event.getData();
                loadAnchor(anchorId);
                break;
            case "EVENT_LIVE_SHARE":
                // The share result pairs the platform name with a status code: 0, 1 and 2 each
                // show their own toast, and only 0 also posts a share notice into the room.
                Pair<String, Integer> dat = (Pair<String, Integer>) event.getData();
                switch (dat.second) {
                    case 0:
                        ToastUtil.showShort(context, "分享成功");
                        sendShareMessage(dat.first);
                        break;
                    case 1:
                        ToastUtil.showShort(context, "分享失败");
                        break;
                    case 2:
                        ToastUtil.showShort(context, "分享取消");
                        break;
                }
                break;
        }
    }

    /**
     * Follows the current live member; on success it shows the server message, or a default text
     * when that is empty, and then tells the listener.
     */
    private void focusAnchor() {
        String anchorId = String.valueOf(liveDetail.getLiveInfo().getLiveMemberId());
        HttpRetrofitManager.getInstance().createService(LiveApi.class)
                .focusLive(anchorId, 1)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, Object object) {
                        ToastUtil.showShort(getActivity(), TextUtils.isEmpty(message)
                                ? getString(R.string.live_focus_success) : message);
                        if (listener != null) {
                            listener.onFocusSucceeded();
                        }
                    }
                });
    }

    /**
     * Sends typed chat over HTTP instead of through the chat SDK. The input is cleared for every
     * outcome, and on failure the text is also echoed locally so the sender still sees it.
     */
    private void sendSpeakMessage() {
        // A missing edit field gives "", which takes the empty-content toast path below.
        String content = speakEdit == null ? "" : speakEdit.getText().toString().trim();

        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastUtil.showShort(getActivity(), R.string.live_speak_content_empty);
            return;
        }
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        String roomid = liveDetail != null && liveDetail.getLiveInfo() != null ? liveDetail.getLiveInfo().getRoomid() : "";
        String accId = userInfo != null ? userInfo.getEaseAcountUser() : "";
        String anchorId = liveDetail != null && liveDetail.getLiveInfo() != null ? String.valueOf(liveDetail.getLiveInfo().getLiveMemberId()) : "";

        HttpRetrofitManager.getInstance().createService(LiveApi.class)
                .sendChatMessage(roomid, accId, content, anchorId)
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess(String message, Object object) {
                        Logger.logWarning("聊天室发送聊天消息成功", new Object[0]);
                        speakEdit.setText("");
                    }

                    @Override
                    protected void onError(String message) {
                        Logger.logWarning("聊天室发送聊天消息失败 e: " + message, new Object[0]);
                        speakEdit.setText("");
                        // On a network-level error the text is queued locally as a "groupchat" row
                        // and the list jumps to the end.
                        CustomMessageBody messageBody = buildCustomMessage("groupchat", content);
                        queueSpeakMessage(messageBody);
                        chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
                    }

                    @Override
                    protected void onBusinessError(int code, String message, Object object, boolean displayTip, boolean displayAlert) {
                        Logger.logWarning("聊天室发送聊天消息错误 code: " + code, new Object[0]);
                        speakEdit.setText("");
                        CustomMessageBody messageBody = buildCustomMessage("groupchat", content);
                        queueSpeakMessage(messageBody);
                        chatList.scrollToPosition(speakAdapter.getItemCount() - 1);

                        // On a business error the server's message is also queued as a
                        // "systemMessage" row, so the sender sees their text followed by the
                        // reason.
                        messageBody = buildCustomMessage("systemMessage", message);
                        queueSpeakMessage(messageBody);
                        chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
                    }
                });

    }

    /**
     * Builds a "shareLive" notice from the masked user name and the platform, and sends it through
     * sendCustomMessage.
     */
    private void sendShareMessage(String platform) {
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        String name = userInfo != null ? userInfo.getName() : "";
        String message = getString(R.string.live_share_message, StringUtils2.maskMiddle(name), platform);
        sendCustomMessage("shareLive", message);
    }

    /**
     * Returns null when the type or content is empty; otherwise fills sender name, uid and level
     * from the current user, and marks users who pass hasEaseAccount with the "liveAdminMember"
     * customer type.
     */
    @Nullable
    private CustomMessageBody buildCustomMessage(String type, String content) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
            return null;
        }

        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();

        CustomMessageBody messageBody = new CustomMessageBody();
        messageBody.type = type;
        messageBody.content = content;
        messageBody.username = userInfo != null ? userInfo.getName() : "";
        messageBody.userId = userInfo != null ? userInfo.getUid() : "";
        messageBody.customerTypes = UserManager.getInstance().hasEaseAccount() ? new String[]{"liveAdminMember"} : new String[0];

        if (liveDetail.getLiveInfo().getUserLevel() != null) {
            messageBody.level = liveDetail.getLiveInfo().getUserLevel().getLevel();
        }
        return messageBody;
    }


    /**
     * Sends a notice straight into the chat room after two checks: the text must not be empty and
     * must not contain a run of six digits or six ASCII letters.
     */
    private void sendCustomMessage(String type, String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showShort(getActivity(), R.string.live_speak_content_empty);
            return;
        }

        // For example "code 123456" and "abcdef" are both rejected, while "abc12" passes, because
        // neither run reaches six characters.
        if (message.matches("^.*\\d{6}.*$")
                || message.matches("^.*[a-zA-Z]{6}.*$")) {
            ToastUtil.showLong(getActivity(), R.string.live_speak_continuous_number_char);
            return;
        }

        CustomMessageBody messageBody = buildCustomMessage(type, message);

        sendToChatRoom(messageBody);
    }

    /**
     * Pulls up to 20 text messages older than the current time and feeds them through
     * showHistoryMessages into the same paced queue as live chat; failures are only logged.
     */
    private void loadChatHistory() {
        MsgTypeEnum[] types = {MsgTypeEnum.text};
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistoryExType(roomId, System.currentTimeMillis(), 20, QueryDirectionEnum.QUERY_OLD, types).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleHistory((List<ChatRoomMessage>) o);
            }

            public void handleHistory(List<ChatRoomMessage> chatRoomMessages) {
                Logger.logObject("chatRoomMessages --> onSuccess size: " + chatRoomMessages.size());
                showHistoryMessages(chatRoomMessages);
            }

            @Override
            public void onFailed(int errno) {
                Logger.logObject("chatRoomMessages --> onFailed code: " + errno);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.logObject("chatRoomMessages --> onException throwable: " + throwable.getMessage());
            }
        });
    }

    /**
     * Starts observing room messages, then joins the room with the user's level and welcome
     * attached as the notify extension; an empty room id skips all of it.
     */
    private void enterChatRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        ChatRoomReceiveMessageObserver.getInstance().observe();

        // 包含成员标记信息的进入聊天室
        LiveUserLevelModel userLevel = liveDetail.getLiveInfo().getUserLevel();
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        if (userLevel != null) {
            Map<String, Object> extension = new HashMap<>();
            // These are the same "level" and "welcome" keys that the MSG_WELCOME handler reads
            // back from member-entry notifications.
            extension.put("level", userLevel.getLevel());
            extension.put("welcome", userLevel.getWelcome());
            data.setNotifyExtension(extension);
        }

        // 登录聊天室
        enterRoomFuture = NIMClient.getService(ChatRoomService.class)
                .enterChatRoomEx(data, 3);
        // On success the room's online count is added to the viewer count; on code 404 a dialog
        // finishes the activity whether it is confirmed or dismissed; an exception shows a
        // login-failure toast.
        enterRoomFuture.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEnterResult((EnterChatRoomResultData) o);
            }

            public void handleEnterResult(EnterChatRoomResultData data) {
                onEnterRoomResult(data);
            }

            @Override
            public void onFailed(int closeCode) {
                Logger.logObject("聊天室 --> 登录聊天室失败code: " + closeCode);
                if (closeCode == 404) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.prompt)
                            .setMessage("当前直播已经结束")
                            .setPositiveButton(R.string.confirm, (dialog, which) -> onConfirmExit(dialog, which))
                            .setOnDismissListener(dialog -> onDismissExit(dialog))
                            .show();
                }
            }

            private void onConfirmExit(DialogInterface dialog, int which) {
                getHostActivity().finish();
            }

            private void onDismissExit(DialogInterface dialog) {
                getHostActivity().finish();
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showShort(getActivity(), R.string.live_login_failure);
                Logger.logObject("聊天室 --> 登录聊天室错误:  " + throwable.getMessage());
            }
        });
    }

    /**
     * Walks the returned list from its last element to its first, so messages are queued in the
     * reverse of the order the SDK returned them; rows that are null, empty, not JSON or not a
     * supported type are skipped.
     */
    private void showHistoryMessages(List<ChatRoomMessage> chatRoomMessages) {
        if (chatRoomMessages == null || chatRoomMessages.isEmpty()) {
            return;
        }

        ListIterator<ChatRoomMessage> ite = chatRoomMessages.listIterator(chatRoomMessages.size());
        while (ite.hasPrevious()) {
            ChatRoomMessage message = ite.previous();
            if (message == null || TextUtils.isEmpty(message.getContent())) {
                continue;
            }
            CustomMessageBody messageBody = JsonUtils.fromJson(message.getContent(), CustomMessageBody.class);
            if (messageBody == null || !CustomMessageHelper.isSupportedCustomMessage(messageBody)) {
                continue;
            }
            queueSpeakMessage(messageBody);
        }
    }

    /**
     * Adds the room's current online count on top of the model's total, for example 120 from the
     * model plus 35 online gives 155.
     */
    private void onEnterRoomResult(EnterChatRoomResultData data) {
        ChatRoomInfo info = data.getRoomInfo();
        watchCount += info.getOnlineUserCount();
        updateWatchCount(null, watchCount);
    }

    /**
     * Sorts one batch by message type: text becomes chat rows or live-state changes, member-entry
     * notifications feed the welcome queue, and tip messages go to the anchor switch, the web page
     * or the marquee.
     */
    private void handleChatMessages(List<ChatRoomMessage> chatRoomMessages) {
        if (chatRoomMessages == null || chatRoomMessages.isEmpty()) {
            return;
        }

        for (ChatRoomMessage message : chatRoomMessages) {
            if (message.getMsgType() == MsgTypeEnum.text) {
                String messageContent = message.getContent();
                CustomMessageBody messageBody = JsonUtils.fromJson(messageContent, CustomMessageBody.class);
                if (messageBody == null) {
                    continue;
                }
                // queue
                if (CustomMessageHelper.isSupportedCustomMessage(messageBody)) {
                    queueSpeakMessage(messageBody);
                }

                if ("liveExist".equals(messageBody.type)) {
                    if (listener != null) {
                        listener.onLiveExisted();
                    }
                    // A "liveExist" message offers a choice between waiting (which only dismisses
                    // the dialog) and quitting (which finishes the activity).
                    DialogHelper.showChoice(context, R.string.live_leave_tip, R.string.live_wait,
                            LiveDetailFragment::onLiveExistDismiss,
                            R.string.live_quit, this::onLiveExistQuit, true);
                } else if ("liveStart".equals(messageBody.type)) {
                    if (listener != null) {
                        listener.onLiveStarted();
                    }

                    // A "liveStart" message closes whatever dialog DialogHelper is currently
                    // showing, such as the wait-or-quit choice above.
                    DialogHelper.dismissCurrent();
                } else if ("liveEnd".equals(messageBody.type)) {
                    if (listener != null) {
                        listener.onLiveEnded();
                    }

                    // The live-end dialog passes false for its last argument, and its button
                    // finishes the activity.
                    DialogHelper.showConfirm(getContext(), R.string.live_end_tip, R.string.ok, this::onLiveEndConfirm, false);
                }

            } else if (message.getMsgType() == MsgTypeEnum.notification) {
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                    // The welcome chain is started only when this notice lands in an empty queue
                    // and no MSG_WELCOME is already pending; otherwise the running chain picks it
                    // up later.
                    boolean emptyBefore = memberEnterQueue.size() == 0;
                    boolean offered = memberEnterQueue.offerMemberEntry(attachment);
                    if (offered && emptyBefore && (handler != null) && !handler.hasMessages(MSG_WELCOME)) {
                        handler.sendEmptyMessage(MSG_WELCOME);
                    }
                }
            } else if (message.getMsgType() == MsgTypeEnum.tip) {
                String content = message.getContent();
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject messageBody = new JSONObject(content);
                        String type = messageBody.optString("type", "");
                        // A "nowLiveMember" tip is sent back through the event bus as a switch
                        // event, which onEventBus turns into loadAnchor; any other JSON tip is
                        // passed to the page as JD_ActiveMessage.
                        if ("nowLiveMember".equals(type)) {
                            String anchorId = messageBody.optString("anchorId", "");
                            EventBusHelper.post(new Event("EVENT_CHAT_ROOM_LIVE_SWITCH_MEMBER", anchorId));
                        } else {
                            if (webView != null && webView.getWebView() != null) {
                                WebViewUtils.callJs(webView.getWebView(), "JD_ActiveMessage", content);
                            }
                        }
                    } catch (Exception e) {
                        // Content that is not a JSON object throws here, and it is then shown as
                        // plain text in the marquee.
                        showNotice(content);
                    }
                }
            }
        }
    }

    private static void onLiveExistDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onLiveExistQuit(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    private void onLiveEndConfirm(DialogInterface dialog, int which) {
        getHostActivity().finish();
    }

    /**
     * Sends the notice as a JSON text message. On success, and on failure code 13004, it clears
     * the input and queues the notice locally; code 13006 and all other failures show their own
     * toasts.
     */
    private void sendToChatRoom(final CustomMessageBody messageBody) {
        String messageJson = JsonUtils.toJson(messageBody);

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, messageJson);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleSendResult((Void) o);
                    }

                    public void handleSendResult(Void data) {
                        // buildCustomMessage can return null, so a null body is skipped here.
                        if (messageBody == null) {
                            return;
                        }
                        speakEdit.setText("");
                        queueSpeakMessage(messageBody);
                        chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailed(int errno) {
                        if (errno == 13004) {
                            speakEdit.setText("");
                            queueSpeakMessage(messageBody);
                            chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
                        } else if (errno == 13006) {
                            ToastUtil.showShort(getActivity(), R.string.live_speak_all_cant);
                        } else {
                            ToastUtil.showShort(getActivity(), R.string.live_speak_failure);
                            Logger.logObject("聊天室 --> 消息发送失败code: " + errno);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShort(getActivity(), R.string.live_speak_failure);
                        Logger.logObject("聊天室 --> 消息发送错误: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Adds a message to the paced queue. The MSG_SPEAK chain is kicked only when the queue was
     * empty and no MSG_SPEAK is pending, because an active chain drains the remaining items
     * itself.
     */
    private void queueSpeakMessage(CustomMessageBody messageBody) {
        if (chatMessageQueue == null) {
            return;
        }
        boolean hasWaiting = chatMessageQueue.size() != 0;
        // Nothing is offered while the handler is null, that is, after onDestroyView.
        boolean offered = handler != null && chatMessageQueue.offer(messageBody);
        if (offered && !hasWaiting && !handler.hasMessages(MSG_SPEAK)) {
            Message message = handler.obtainMessage(MSG_SPEAK);
            message.obj = messageBody;
            handler.sendMessage(message);
        }
    }

    /**
     * Always refreshes the viewer count, and shows the main title only when a non-empty one is
     * passed; the welcome handler passes the welcome text here.
     */
    private void updateWatchCount(String mainTitle, int watchCount) {
        membersView.setText(getString(R.string.live_watch_number, String.valueOf(watchCount)));
        if (!TextUtils.isEmpty(mainTitle)) {
            mainTitleView.setText(mainTitle);
            mainTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only levels 6 and above get a background, so lower levels set no text and show nothing.
     * Level 10 and above uses the widest left padding, and levels 6 to 9 use the same padding with
     * different drawables and colours.
     */
    private void showWelcome(String welcome, int level, long duration) {
        int textColor;
        int paddingStart;
        int paddingTop;
        int paddingEnd;
        int paddingBottom;
        Drawable background = null;
        if (level >= 10) {
            background = ContextCompat.getDrawable(context, R.drawable.mogul_background_3);
            textColor = Color.parseColor("#FFFADFB0");
            paddingStart = DimenUtils.dp2px(context, 56);
            paddingTop = 0;
            paddingEnd = DimenUtils.dp2px(context, 20);
            paddingBottom = 0;
        } else if (level >= 7) {
            background = ContextCompat.getDrawable(context, R.drawable.mogul_background_2);
            textColor = Color.parseColor("#FFEDD35E");
            paddingStart = DimenUtils.dp2px(context, 44);
            paddingTop = DimenUtils.dp2px(context, 6);
            paddingEnd = DimenUtils.dp2px(context, 48);
            paddingBottom = 0;
        } else if (level >= 6) {
            background = ContextCompat.getDrawable(context, R.drawable.mogul_background_1);
            textColor = Color.parseColor("#FFF4BA54");
            paddingStart = DimenUtils.dp2px(context, 44);
            paddingTop = DimenUtils.dp2px(context, 6);
            paddingEnd = DimenUtils.dp2px(context, 48);
            paddingBottom = 0;
        } else {
            paddingStart = 0;
            paddingTop = 0;
            paddingEnd = 0;
            paddingBottom = 0;
            textColor = Color.WHITE;
        }

        // The previous hide task is removed first so an older timer cannot hide this new welcome
        // early.
        if (background != null && !TextUtils.isEmpty(welcome)) {
            welcomeView.removeCallbacks(hideWelcomeTask);
            welcomeView.setText(welcome);
            welcomeView.setTextColor(textColor);
            welcomeView.setBackground(background);
            welcomeView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            welcomeView.setVisibility(View.VISIBLE);
            welcomeView.setAnimation(AnimationUtils.makeInAnimation(getContext(), false));

            welcomeView.postDelayed(hideWelcomeTask, duration);
        }
    }

    /**
     * Hides the welcome banner with a slide-out animation; it is posted by showWelcome and removed
     * in onDestroyView.
     */
    private Runnable hideWelcomeTask = new Runnable() {
        @Override
        public void run() {
            welcomeView.setVisibility(View.GONE);
            welcomeView.setAnimation(AnimationUtils.makeOutAnimation(context.getApplicationContext(), false));
        }
    };

    /**
     * Runs both paced chains on the handler's thread. Each message takes one item from its queue,
     * shows it, and posts itself again with a delay, stopping once the queue is empty.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WELCOME) {
                ChatRoomNotificationAttachment attachment = memberEnterQueue.poll();
                if (attachment == null) {
                    return true;
                }

                // The welcome is read from one of three sources: direct "level"/"welcome" keys, a
                // JSON string under "ext", or, when none of the three keys exists, a level-0
                // default built from the last target nick.
                String welcome = "";
                int level = 0;
                if (attachment.getExtension() != null
                        && (attachment.getExtension().containsKey("level") || attachment.getExtension().containsKey("welcome") || attachment.getExtension().containsKey("ext"))) {
                    Map<String, Object> extension = attachment.getExtension();
                    // extension {level=1, welcome=欢迎回来}
                    if (extension.containsKey("level")) {
                        try {
                            // Any value whose text is not an integer leaves the level at 0.
                            level = Integer.parseInt(String.valueOf(extension.get("level")));
                        } catch (Exception ignore) {
                        }
                    }
                    if (extension.containsKey("welcome")) {
                        try {
                            welcome = (String) extension.get("welcome");
                        } catch (Exception ignore) {
                        }
                    }
                    // extension {ext={"level":1,"welcome":"欢迎回来"}}
                    if (TextUtils.isEmpty(welcome) && level == 0 && extension.containsKey("ext")) {
                        // "ext" is read only when the direct keys produced no welcome and level 0,
                        // and any parse or cast failure keeps those defaults.
                        try {
                            String ext = (String) extension.get("ext");
                            JSONObject json = new JSONObject(ext);
                            level = json.optInt("level", 0);
                            try {
                                welcome = json.optString("welcome", "");
                            } catch (Exception ignore) {
                            }
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    int defaultLevel = 0;
                    ArrayList<String> targetNicks = attachment.getTargetNicks();
                    if (targetNicks != null && !targetNicks.isEmpty()) {
                        int lastIndex = targetNicks.size() - 1;
                        String name = targetNicks.get(lastIndex);
                        name = StringUtils2.maskMiddle(name);
                        String levelTitle = levelTitles[defaultLevel];
                        name = levelTitle + " " + name;
                        String defaultWelcome = welcomeTexts[defaultLevel];
                        welcome = String.format(defaultWelcome, name);
                    }
                }
                // A level that is still missing a welcome, for example 7 with no text, builds one
                // from levelTitles[7] and the masked last nick through welcomeTexts[7], provided
                // both arrays are long enough.
                if (TextUtils.isEmpty(welcome) && level >= 0 && level < welcomeTexts.length && level < levelTitles.length) {
                    ArrayList<String> targetNicks = attachment.getTargetNicks();
                    if (targetNicks != null && !targetNicks.isEmpty()) {
                        int lastIndex = targetNicks.size() - 1;
                        String name = targetNicks.get(lastIndex);
                        name = StringUtils2.maskMiddle(name);
                        String levelTitle = levelTitles[level];
                        name = levelTitle + " " + name;
                        String defaultWelcome = welcomeTexts[level];
                        welcome = String.format(defaultWelcome, name);
                    }
                }

                // Integer division gives one extra second per two levels: level 0 or 1 gives 1000
                // ms, level 7 gives 4000 ms and level 10 gives 6000 ms.
                long duration = (1 + level / 2) * 1000;

                // Every welcome taken from the queue adds one viewer and shows the welcome text as
                // the main title, even when the banner itself is not shown because the level is
                // below 6.
                updateWatchCount(welcome, ++watchCount);

                showWelcome(welcome, level, duration);

                // The next welcome waits for the same duration that the current banner stays on
                // screen.
                handler.sendEmptyMessageDelayed(MSG_WELCOME, duration);
                return true;
            } else if (msg.what == MSG_SPEAK) {
                CustomMessageBody messageBody = chatMessageQueue.poll();
                if (messageBody == null) {
                    return true;
                }
                // Whether the list sits at its bottom is checked before adding, so the view only
                // follows new rows when the user was already reading the newest ones.
                boolean isAtBottom = isAtBottom(chatList);
                if (speakAdapter != null) {
                    if (speakAdapter.getItemCount() >= MAX_SPEAK_COUNT) {
                        speakAdapter.remove(0);
                    }
                    speakAdapter.addData(messageBody);
                }

                if (isAtBottom) {
                    chatList.scrollToPosition(speakAdapter.getItemCount() - 1);
                } else {
                    // When the user has scrolled up, the list stays where it is and the unread
                    // count in the tip goes up instead.
                    newMessageCount += 1;
                    newTipView.setText(getString(R.string.live_speak_new, String.valueOf(newMessageCount)));
                    newTipView.setVisibility(View.VISIBLE);
                }

                // Rows are spaced by the item animator's add duration, but never less than 500 ms
                // apart.
                long duration = 0;
                RecyclerView.ItemAnimator itemAnimator;
                if (chatList != null && (itemAnimator = chatList.getItemAnimator()) != null) {
                    duration = itemAnimator.getAddDuration();
                }
                if (duration <= 500) {
                    duration = 500;
                }

                handler.sendEmptyMessageDelayed(MSG_SPEAK, duration);
                return true;
            }

            return false;
        }
    };

    /**
     * The list counts as being at the bottom only when the last visible position is the final item
     * and the list is not scrolling.
     */
    private boolean isAtBottom(RecyclerView chatList) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatList.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int firstVisible = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int state = chatList.getScrollState();

        return (firstVisible >= 0) && lastVisible == totalCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    /**
     * Counts the goods for this live info and shows the number on the shopping icon, or an empty
     * label when there are none.
     */
    private void loadGoodsCount(String liveInfoId) {
        HttpRetrofitManager.getInstance().createService(LiveApi.class)
                .getLiveGoods(liveInfoId)
                .enqueue(new ToastResponseCallback<List<LiveGoodModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String message, List<LiveGoodModel> data) {
                        goodsCount = data != null ? data.size() : 0;
                        goodsNumberView.setText(goodsCount == 0 ? "" : String.valueOf(goodsCount));
                    }
                });
    }

    /**
     * Loads the new anchor, shows the switch banner, copies the anchor's id, name, avatar and
     * description into the shared model, and notifies the listener; errors are ignored and an
     * empty id skips the request.
     */
    private void loadAnchor(String anchorId) {
        if (TextUtils.isEmpty(anchorId)) {
            return;
        }
        HttpRetrofitManager.getInstance().createService(LiveApi.class)
                .getAnchorDetail(anchorId)
                .enqueue(new ResponseCallback<LiveAnchorModel>() {
                    @Override
                    protected void onSuccess(String message, LiveAnchorModel data) {
                        if (data == null) {
                            return;
                        }

                        showAnchorSwitch(data.getAnchorName(), data.getAnchorAvatar());

                        // update
                        if (liveDetail != null && liveDetail.getLiveInfo() != null && liveDetail.getLiveInfo().getLiveMember() != null) {
                            LiveMemberModel liveMember = liveDetail.getLiveInfo().getLiveMember();
                            liveMember.setAnchorId(data.getAnchorId());
                            liveMember.setAnchorName(data.getAnchorName());
                            liveMember.setAnchorAvatar(data.getAnchorAvatar());
                            liveMember.setAnchorDesc(data.getAnchorDesc());

                            if (listener != null) {
                                listener.onAnchorUpdated();
                            }
                        }
                    }

                    @Override
                    protected void onError(String message) {
                        // ignore
                    }

                    @Override
                    protected void onBusinessError(int code, String message, LiveAnchorModel data, boolean displayTip, boolean displayAlert) {
                        // ignore
                    }
                });
    }
}
