/*
 * Shows a one-to-one chat with a customer service account and sends text, audio, image and video
 * messages to it. parseIntent takes the account, an optional scene and an optional JSON payload
 * from the launch intent. loadUserInfo and initMessageView then set up the list and input views,
 * and a payload with isSendMsg set queues one prefilled message through the activity's message
 * handler. While the screen is resumed, the account is registered as the open chat and the server
 * is asked for the agent's name and online state, which become the title. Event bus events add,
 * update or remove this session's messages, and the right toolbar image opens the service list
 * screen.
 */
package com.nortatec.app.message.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.traffic.TrafficReporter;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.event.Event;
import com.nortatec.app.imagepicker.ImagePicker;
import com.nortatec.app.message.R;
import com.nortatec.app.message.bean.CustomerServiceInfo;
import com.nortatec.app.message.service.CustomerServiceApi;
import com.nortatec.app.message.util.CompatibilityMessageConverter;
import com.nortatec.app.message.view.MessageBottomView;
import com.nortatec.app.message.view.MessageListView;
import com.nortatec.app.nim.MessageFactory;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.nim.provider.NimUserInfoProvider;
import com.nortatec.app.permission.PermissionHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 与在线客服的聊天界面（单聊界面）
 *
 */
@Route(path = "/message/Session/Detail")
public class CustomerServiceActivity extends BaseActivity implements MessageBottomView.MessageBottomListener {

    /**
     * Peer account of this chat. Every outgoing message targets it, and incoming events are
     * filtered against it.
     */
    private String account;

    /**
     * Traffic scene from the intent. When it is non-empty, initMessageView reports it together
     * with the account.
     */
    private String scene;

    /**
     * Cached profile of the peer, which may be null. It is replaced when a matching user-info
     * update event arrives.
     */
    private NimUserInfo userInfo;

    private static final String SCENE_EXTRA_KEY = "EXTRA_SCENE";

    private static final String DATA_EXTRA_KEY = "EXTRA_DATA";

    private static final String ACCID_KEY = "accid";

    private static final String IS_SEND_MSG_KEY = "isSendMsg";

    private static final String TEXT_KEY = "text";

    private static final String REMOTE_EXT_KEY = "remoteExt";

    private static final String MESSAGE_TYPE_KEY = "messageType";

    /**
     * Handler message code for the prefilled payload send, not a delay. The actual delay is the
     * 500 ms passed in initMessageView.
     */
    private static final int MSG_SEND_DELAYED = 300;

    @BindView(R.id.view_message_list)
    MessageListView messageListView;

    @BindView(R.id.view_message_bottom)
    MessageBottomView messageBottomView;

    /**
     * Updated from onStateChanged so the list touch listener knows whether a touch should only
     * close the keyboard.
     */
    private boolean softInputVisible;

    /**
     * Set from the payload. When true, initMessageView schedules one send of the prefilled
     * message; resetSendState clears it afterwards.
     */
    private boolean isSendMsg;

    private String text;

    private String remoteExt;

    private String messageType;

    /**
     * Title taken from the service info response, possibly with the offline suffix. refreshTitle
     * and the error callbacks prefer it over the profile name.
     */
    private String title;

    /**
     * Requested once from onCreate; if the permission library reports a denial, the chat closes.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Kept so the previous chat survives an intent that carries no account or the same
            // account.
            String oldAcc = account;
            parseIntent(intent);
            // With a missing or unchanged account, the old account is restored and any payload
            // just parsed is dropped, so the prefilled message is not sent again. A different
            // account rebuilds the session view and the title.
            if (TextUtils.isEmpty(account) || oldAcc.equals(account)) {
                account = oldAcc;
                resetSendState();
            } else {
                loadUserInfo();
                initMessageView();
                refreshTitle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either the notification content or the accid/data extras decide the account. Without an
        // account there is no chat to show.
        parseIntent(getIntent());
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(this, "会话为空");
            finish();
            return;
        }

        loadUserInfo();

        // Placeholder until fetchServiceInfo or one of its error callbacks sets the real title on
        // resume.
        setTitle("收取中...");

        setRightImage(R.drawable.news_nav_customer_service);

        getRightInfoView().setOnClickListener((OnViewClickListener) this::onRetryClick);
        initMessageView();
        requestPermissions();
    }

    /**
     * Opens the service list screen, which routes back here with the chosen agent's account.
     */
    private void onRetryClick(View view) {
        RouteUtils.createPostcardFromUrl("/message/Sever/List").navigation(context);
    }

    private void parseIntent(Intent intent) {
        if (intent == null){
            return;
        }
        // Intents from a notification tap carry the NIM message list. The sender of the first
        // message becomes the account, and the scene and data extras are not read.
        if (intent.getExtras() != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent
                    .getExtras().getSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages != null && !messages.isEmpty()) {
                IMMessage message = messages.get(0);
                if (message != null) {
                    account = message.getFromAccount();
                }
            }
        } else {
            account = intent.getStringExtra(ACCID_KEY);
            scene = intent.getStringExtra(SCENE_EXTRA_KEY);

            // When data is present, its accid replaces the accid extra. A data object without
            // accid sets account to an empty string, which onCreate treats as no session, so the
            // list screen adds accid to data before routing here.
            String data = intent.getStringExtra(DATA_EXTRA_KEY);
            if(!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    account = jsonObject.optString(ACCID_KEY, "");
                    isSendMsg = jsonObject.optBoolean(IS_SEND_MSG_KEY, false);

                    text = jsonObject.optString(TEXT_KEY, "");
                    remoteExt = jsonObject.optString(REMOTE_EXT_KEY, "");

                    // remoteExt must itself be JSON. An empty or malformed string throws here, so
                    // messageType keeps its previous value and the failure is only logged.
                    JSONObject remoteJsonObject = new JSONObject(remoteExt);
                    messageType = remoteJsonObject.optString(MESSAGE_TYPE_KEY, "");

                }catch (Exception e) {
                    Logger.logWithArgs("联系客服解析扩展数据失败!");
                }
            }

            // A chat with the logged-in user's own account is refused by closing the screen.
            AppUserInfo user = UserManager.getInstance().getUserInfo();
            if (user != null && account != null && account.equals(user.getEaseAcountUser())) {
                ToastUtil.showShort(this, "不能跟自己聊天");
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    /**
     * Reads only the local cache. A null result is logged, and the account serves as the title
     * fallback until an update event supplies the profile.
     */
    private void loadUserInfo() {
        NimUserInfoProvider userInfoProvider = new NimUserInfoProvider();
        this.userInfo = userInfoProvider.getCachedUserInfo(account);
        Logger.logObject("CustomerServiceActivity user is null : " + (userInfo == null));
    }

    @Override
    protected void onStateChanged(boolean isSoftInputShow, int newHeight) {
        super.onStateChanged(isSoftInputShow, newHeight);
        this.softInputVisible = isSoftInputShow;
    }

    /**
     * Also called from onNewIntent when the account changes, so it clears the list before loading
     * history for the new account.
     */
    private void initMessageView() {
        messageBottomView.setOnMessageBottomListener(this);
        messageListView.setupSession(this.userInfo);
        messageListView.clearMessages();
        messageListView.loadHistory(MessageFactory.createEmptyMessage(account));
        messageListView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (messageBottomView == null) {
                    return super.onInterceptTouchEvent(rv, e);
                }

                // While the keyboard is open, a touch on the list closes it and is consumed so it
                // never reaches the items. Otherwise the touch first closes an open panel, again
                // consuming it.
                if (softInputVisible) {
                    messageBottomView.hideKeyboard();
                    return true;
                } else if (messageBottomView.hidePanel()) {
                    return true;
                }

                return super.onInterceptTouchEvent(rv, e);
            }
        });

        // 需要发送外部带入的消息时，延迟发送
        if (isSendMsg) {
            // Example: an intent with isSendMsg true posts code 300, and about 500 ms later
            // onMessage builds and sends the payload message once.
            getMessageHandler().sendEmptyMessageDelayed(MSG_SEND_DELAYED, 500);
        }

        if (!TextUtils.isEmpty(scene)) {
            TrafficReporter.reportCcs(scene, account);
        }
    }

    /**
     * Clears the payload so neither onMessage nor a repeated intent can send it twice. text is
     * left as is, but it is only used together with messageType.
     */
    private void resetSendState() {
        isSendMsg = false;
        remoteExt = "";
        messageType = "";
    }

    /**
     * Outgoing and incoming messages both go through the list view.
     */
    private void showMessage(IMMessage imMessage) {
        messageListView.sendMessage(imMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this account as the open chat while the screen is visible; onPause clears it.
        NimHelper.setChattingAccount(account);

        // Refetched on every resume so the title follows the agent's online state.
        fetchServiceInfo();
    }

    @Override
    protected void onPause() {
        if (messageBottomView != null) {
            messageBottomView.setRecordButtonEnabled(true);
        }

        if (messageListView != null) {
            messageListView.reset();
        }

        NimHelper.clearChattingAccount();

        super.onPause();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (messageBottomView != null) {
            // Stops any recording in progress before the views are released.
            messageBottomView.stopAudioRecord();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageBottomView != null) {
            // The bottom view supplies the request codes for image picking and video capture, so
            // it also handles their results.
            messageBottomView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel. Only when no panel was open does the activity handle
        // back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && messageBottomView != null && messageBottomView.dismissPanel()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Only the delayed payload send is handled here. An empty messageType yields no message,
        // but the payload is still cleared.
        if (msg.what == MSG_SEND_DELAYED){
            IMMessage imMessage = buildMessage(messageType, remoteExt);
            if (imMessage != null){
                showMessage(imMessage);
            }
            resetSendState();
        }
    }

    private IMMessage buildMessage(String messageType, String remoteExt) {
        if (TextUtils.isEmpty(messageType)){
            return null;
        }

        // Starts from remoteExt as a map, or an empty map if it does not parse, then merges in the
        // converter's map, whose keys replace same-named ones. The result becomes the remote
        // extension of a text message holding text.
        Map<String, Object> remoteExtMap = JsonUtils.jsonToMap(remoteExt);
        if (remoteExtMap == null){
            remoteExtMap = new HashMap<>();
        }

        Map<String, Object> map = CompatibilityMessageConverter.convert(messageType, remoteExt);
        remoteExtMap.putAll(map);

        IMMessage imMessage = MessageFactory.createTextMessage(account, text);
        imMessage.setRemoteExtension(remoteExtMap);

        return imMessage;
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getKey()) {
            // Only the first update that matches the account is applied, and then the title is
            // refreshed.
            case "EVENT_NIM_USER_INFO_UPDATE":
                List<NimUserInfo> userInfos = (List<NimUserInfo>) event.getData();
                if (userInfos != null) {
                    for (NimUserInfo u : userInfos) {
                        if (u == null || !account.equals(u.getAccount())) {
                            continue;
                        }
                        userInfo = u;
                        refreshTitle();
                        break;
                    }
                }
                break;
            case "EVENT_SESSION_MESSAGE":
                // Messages from other sessions are skipped, and each matching one is passed to the
                // list.
                List<IMMessage> messages = (List<IMMessage>) event.getData();
                if (messages != null && !messages.isEmpty()) {
                    for (IMMessage message : messages) {
                        if (!isCurrentSession(message)) {
                            continue;
                        }
                        showMessage(message);
                    }
                }
                break;
            case "EVENT_REVOKE_MESSAGE":
                RevokeMsgNotification revokeMsgNotification = (RevokeMsgNotification) event.getData();
                if (revokeMsgNotification != null) {
                    IMMessage imMessage = revokeMsgNotification.getMessage();
                    // A revoke notice removes a message by uuid only when it belongs to this
                    // peer's P2P session.
                    if (imMessage != null && imMessage.getSessionType() == SessionTypeEnum.P2P && account.equals(imMessage.getSessionId())) {
                        messageListView.removeMessage(imMessage.getUuid());
                    }
                }
                break;
            case "EVENT_MESSAGE_STATUS_CHANGE":
                IMMessage message = (IMMessage) event.getData();
                // Status changes from other sessions are ignored; this return ends the handler
                // just as the break below does.
                if (!isCurrentSession(message)) {
                    return;
                }
                messageListView.updateMessage(message);
                break;
            default:
                break;
        }

    }

    /**
     * 判断是否当前会话的消息
     */
    private boolean isCurrentSession(IMMessage message) {
        return message != null
                && message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(account);
    }

    private void refreshTitle() {
        // The service-info title comes first, then the peer name, and the account when there is no
        // profile.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle(this.userInfo != null ? this.userInfo.getName() : account);
        }

        messageListView.refresh();
    }

    // 获取客服信息
    private void fetchServiceInfo() {
        CustomerServiceApi customerServiceApi = HttpRetrofitManager.getInstance().createService(CustomerServiceApi.class);
        customerServiceApi.getServiceInfo(account).enqueue(new ResponseCallback<CustomerServiceInfo>() {
            @Override
            protected void onSuccess(String successMsg, CustomerServiceInfo data) {
                // Results that arrive after the activity is destroyed are dropped.
                if (data == null || CustomerServiceActivity.this.isDestroyed()) {
                    return;
                }

                boolean customerOnline = data.getOnline() == 1;

                // Title sources in order: the username from the response, then the cached profile
                // name, else the current title with any offline suffix removed so the suffix is
                // not appended twice.
                if (!TextUtils.isEmpty(data.getUsername())) {
                    title = data.getUsername();
                } else if (CustomerServiceActivity.this.userInfo != null && !TextUtils.isEmpty(CustomerServiceActivity.this.userInfo.getName())) {
                    title = CustomerServiceActivity.this.userInfo.getName();
                } else if (title != null) {
                    title = title.replace("（离线）", "");
                }

                // Example: empty username, no profile, title "agent1（离线）" and online 0. The suffix
                // is stripped to "agent1" and then added back once; with no title at all, the
                // suffix is appended to the account.
                if (!customerOnline) {
                    title = (TextUtils.isEmpty(title) ? account : title) + "（离线）";
                }

                setTitle(title);
            }

            @Override
            protected void onError(String errorMsg) {
                // On a failed request the last known title stays, falling back to the profile name
                // or the account as in refreshTitle.
                Logger.logWithArgs("客服会话获取客服信息 onFailure() errMsg: " + errorMsg);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                } else {
                    setTitle(CustomerServiceActivity.this.userInfo != null ? CustomerServiceActivity.this.userInfo.getName() : account);
                }
            }

            @Override
            protected void onBusinessError(int code, String msg, CustomerServiceInfo object, boolean displayTip, boolean displayAlert) {
                // Business errors fall back to the same title as a failed request.
                Logger.logWithArgs("客服会话获取客服信息 onError() code: " + code + "     message: " + msg);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                } else {
                    setTitle(CustomerServiceActivity.this.userInfo != null ? CustomerServiceActivity.this.userInfo.getName() : account);
                }
            }
        });
    }

    @Override
    public void onComplaint() {
        // Opens the feedback screen with this account as objectId and objectType "3" as given.
        Map<String, Object> data = new HashMap<>();
        data.put("objectType", "3");
        data.put("objectId", account);
        RouteUtils.createPostcard("/person/Feedback", data)
                .navigation(context);
    }

    @Override
    public void onPickImage(int requestCode) {
        // The picker is started with the bottom view's request code, so its result comes back
        // through onActivityResult.
        ImagePicker.getInstance()
                .reset()
                .setColumnCount(9)
                .start(this, requestCode);
    }

    @Override
    public void onRecordVideo(int requestCode) {
        CaptureVideoActivity.start(this, requestCode);
    }

    @Override
    public void onRecordAbort() {
        keepScreenOn();
    }

    @Override
    public void onRecordStop() {
        clearKeepScreenOn();
    }

    @Override
    public void onSendText(String text) {
        // Empty text is rejected with a toast, whereas the media senders below return silently on
        // an empty path.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(this, "请输入消息内容");
            return;
        }

        IMMessage message = MessageFactory.createTextMessage(account, text);
        showMessage(message);
    }

    @Override
    public void onSendAudio(String audioFilePath, long audioLength) {
        if (TextUtils.isEmpty(audioFilePath)) {
            return;
        }

        IMMessage message = MessageFactory.createAudioMessage(account, audioFilePath, audioLength);
        showMessage(message);
    }

    @Override
    public void onSendFile(String filePath) {
        // Files picked here are always sent as image messages.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        IMMessage message = MessageFactory.createImageMessage(account, filePath);
        showMessage(message);
    }

    @Override
    public void onSendVideo(String videoFilePath, long videoLength, int width, int height) {
        if (TextUtils.isEmpty(videoFilePath)) {
            return;
        }

        IMMessage message = MessageFactory.createVideoMessage(account, videoFilePath, videoLength, width, height);
        showMessage(message);
    }

    private void requestPermissions() {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(PermissionHelper::showRationale)
                .onGranted(CustomerServiceActivity::onPermissionGranted)
                .onDenied(this::onPermissionDenied)
                .start();
    }

    private static void onPermissionGranted(List<String> perms) {
        Logger.logWarning("客服会话 --> 获取权限");
    }

    private void onPermissionDenied(List<String> deniedPerms) {
        finish();
    }

}
