/*
 * Static wrapper over the NIM SDK services for the app's one-to-one chat: login and logout,
 * observer registration, sending and resending, history, recent-contact, unread and user queries,
 * attachment download, revoke, local save and cache cleanup. Most methods call the SDK directly
 * and attach the caller's RequestCallback to the future it returns. Observers follow a set order:
 * startObservers runs at startup, registerAllObservers runs after each login and unregisters each
 * observer before registering it again, and logout removes the session observers before it signs
 * out.
 */
package com.nortatec.app.nim;

import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.jpush.JPushAliasHelper;
import com.nortatec.app.nim.session.NimSessionManager;
import com.nortatec.app.nim.observe.ChatRoomReceiveMessageObserver;
import com.nortatec.app.nim.observe.LoginSyncDataStatusObserver;
import com.nortatec.app.nim.observe.MsgStatusObserver;
import com.nortatec.app.nim.observe.OnlineStatusObserver;
import com.nortatec.app.nim.observe.ReceiveMessageObserver;
import com.nortatec.app.nim.observe.RecentContactDeleteObserver;
import com.nortatec.app.nim.observe.RevokeMessageObserver;
import com.nortatec.app.nim.observe.UserInfoUpdateObserver;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class NimHelper {

    /**
     * Login is asynchronous; the result arrives through the callback on the returned future, which
     * the caller can also abort.
     */
    public static AbortableFuture<LoginInfo> login(String account, String token, RequestCallback<LoginInfo> callback){
        LoginInfo info = new LoginInfo(account,token);
        AbortableFuture<LoginInfo> future = NIMSDK.getAuthService().login(info);
        // The callback is attached after login has started; the two-argument login passes null.
        future.setCallback(callback);
        return future;
    }

    public static AbortableFuture<LoginInfo> login(String account, String token){
        return login(account,token,null);
    }


    /**
     * Only these two observers are started here; registerAllObservers and logout do not touch
     * them.
     */
    public static void startObservers(){
        OnlineStatusObserver.getInstance().observe();
        MsgStatusObserver.getInstance().observe();
    }


    /**
     * 注册所有观察者
     */
    public static void registerAllObservers(){
        // Each observer is unregistered before it is registered again, because this runs on every
        // login.
        NimSessionManager.getInstance().unObserve();
        NimSessionManager.getInstance().observe();
        // 资料更新监听
        UserInfoUpdateObserver.getInstance().unObserve();
        UserInfoUpdateObserver.getInstance().observe();
        // 注册同步数据完成观察者
        LoginSyncDataStatusObserver.getInstance().unObserve();
        LoginSyncDataStatusObserver.getInstance().observe();
        // 接收消息观察者
        ReceiveMessageObserver.getInstance().unObserve();
        ReceiveMessageObserver.getInstance().observe();
        //消息撤回监听
        RevokeMessageObserver.getInstance().unObserve();
        RevokeMessageObserver.getInstance().observe();
        //删除会话或消息监听
        RecentContactDeleteObserver.getInstance().unObserve();
        RecentContactDeleteObserver.getInstance().observe();
        // 设置极光推送别名
        JPushAliasHelper.setAlias(BaseApplication.getInstance());
    }


    /**
     * 登出
     */
    public static void logout(){
        // Sticky events from the signed-in session are removed first so that later subscribers do
        // not receive them.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        // 删除极光的别名
        JPushAliasHelper.deleteAlias(BaseApplication.getInstance());
        // 取消接收最近消息监听
        ReceiveMessageObserver.getInstance().unObserve();
        // 取消聊天室的接收消息监听
        ChatRoomReceiveMessageObserver.getInstance().unObserve();
        // 取消用户资料变更观察者
        UserInfoUpdateObserver.getInstance().unObserve();
        // 取消删除会话或消息监听
        RecentContactDeleteObserver.getInstance().unObserve();
        RevokeMessageObserver.getInstance().unObserve();
        // 取消同步数据完成观察者
        LoginSyncDataStatusObserver.getInstance().unObserve();
        NimSessionManager.getInstance().unObserve();
        //退出登录
        NIMSDK.getAuthService().logout();
    }

    /**
     * 发送IM消息
     */
    public static void sendMessage(IMMessage msg, RequestCallback<Void> callback){
        // The false flag marks a first send; resendMessage makes the same call with true.
        NIMSDK.getMsgService().sendMessage(msg, false).setCallback(callback);
    }

    /**
     * 重发消息
     */
    public static void resendMessage(IMMessage message, RequestCallback<Void> callback) {
        NIMSDK.getMsgService().sendMessage(message, true).setCallback(callback);
    }



    /**
     * 设置聊天对象
     */
    public static void setChattingAccount(String account){
        // Tells the SDK which P2P conversation is open; clearChattingAccount resets it to none.
        NIMSDK.getMsgService().setChattingAccount(account, SessionTypeEnum.P2P);
    }

    /**
     * 清除聊天对象
     */
    public static void clearChattingAccount() {
        NIMSDK.getMsgService().setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * 注册/注销消息接收观察者
     * true to register and false to unregister
     */
    public static void observeReceiveMessage(boolean register, Observer<List<IMMessage>> observer){
        // The SDK call takes the observer first and the flag second, the reverse of this method's
        // parameters.
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(observer,register);
    }


    /**
     * 查历史聊天记录，按消息（从新到旧）
     * @param message 以该条消息为基准查询
     * @param limit 查询条数
     * @param asc 设置设定查询返回的结果集的排列顺序，如果为true,则按消息从旧到新；false: 按消息从新到旧
     */
    public static void queryOldMessages(IMMessage message,int limit, boolean asc, final RequestCallback<List<IMMessage>> callback) {
        // QUERY_OLD fetches messages older than the anchor message; asc only sets the order of the
        // returned page.
        InvocationFuture<List<IMMessage>> request = NIMSDK.getMsgService().queryMessageListEx(message, QueryDirectionEnum.QUERY_OLD, limit, asc);
        // Without a callback the query still runs, but its result is not delivered anywhere.
        if (request != null && callback != null) {
            request.setCallback(callback);
        }
    }


    /**
     * 查询指定消息类型的消息记录
     * @param types 类型集合：例如消息类型 Audio、Image、Video
     * @param limit 返回结果数量设定
     * @param type 查询方向
     * @param fromTime 起始时间
     * @param remote true:结果可能从服务器下载，false：结果仅从本地消息表
     */
    public static void queryMessagesByTypes(List<MsgTypeEnum> types, IMMessage anchor, long fromTime, QueryDirectionEnum type, int limit, boolean remote, RequestCallback<List<IMMessage>> callback) {
        // Same pattern as queryOldMessages: a null callback means the result is not delivered
        // anywhere.
        InvocationFuture<List<IMMessage>> future = NIMSDK.getMsgService().queryMessageListByTypes(types, anchor, fromTime, type, limit, remote);
        if (future != null && callback != null) {
            future.setCallback(callback);
        }
    }


    /**
     * 消息已读回执发送
     */
    public static void sendMessageReceipt(String account, IMMessage channel ){
        NIMSDK.getMsgService().sendMessageReceipt(account,channel);
    }


    /**
     * 更新消息的本地状态
     */
    public static void updateMessageStatus(IMMessage message) {
        NIMSDK.getMsgService().updateIMMessageStatus(message);
    }

    public static boolean isIncoming(IMMessage message) {
        // A null message counts as neither incoming nor outgoing, so both checks return false.
        return message != null && MsgDirectionEnum.In == message.getDirect();
    }

    public static boolean isOutgoing(IMMessage message) {
        return message != null && MsgDirectionEnum.Out == message.getDirect();
    }


    /**
     * 查询最近联系人
     */
    public static void queryRecentContacts(RequestCallback<List<RecentContact>> callback){
        NIMSDK.getMsgService().queryRecentContacts().setCallback(callback);
    }

    /**
     * 查询未读总数
     */
    public static int getTotalUnreadCount(){
        return NIMSDK.getMsgService().getTotalUnreadCount();
    }


    /**
     * 下载消息附件
     * @param isOriginal 是否下载原图/视频
     */
    public static AbortableFuture<Void> downloadAttachment(IMMessage message, boolean isOriginal){
        // Returns the future so that the caller can attach a callback or abort the download.
        return NIMSDK.getMsgService().downloadAttachment(message,isOriginal);
    }


    /**
     * 消息撤回
     */
    public static void revokeMessage(IMMessage message, RequestCallback<Void> callback){
        NIMSDK.getMsgService().revokeMessage(message).setCallback(callback);
    }


    /**
     * 存入本地消息集合
     * @param timestamp 自定义时间用于显示消息
     */
    public static void saveMessageToLocal(IMMessage message,boolean saveToDb,long timestamp){
        NIMSDK.getMsgService().saveMessageToLocalEx(message,saveToDb,timestamp);
    }





    /**
     * 按消息UUID查询一组消息。
     * @param uuids 消息UUID集合
     */
    public static List<IMMessage> queryMessagesByUuids(List<String> uuids){
        // Synchronous: the list is returned directly on the calling thread instead of through a
        // callback.
        return NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids);
    }

    /**
     * 按消息UUID查询一条消息。
     */
    public static IMMessage queryMessageByUuid(String uuid){
        // The single uuid is wrapped in a list for the same synchronous batch query; the first
        // match is returned, or null when the result is null or empty.
        List<String> uuids = new ArrayList<>(1);
        uuids.add(uuid);
        List<IMMessage> ims = NIMSDK.getMsgService().queryMessageListByUuidBlock(uuids);
        if (ims == null || ims.isEmpty()) {
            return null;
        }
        return ims.get(0);
    }

    /**
     * 获取用户资料
     */
    public static void fetchUserInfo(List<String> accounts, RequestCallback<List<NimUserInfo>> callback){
        NIMSDK.getUserService().fetchUserInfo(accounts).setCallback(callback);
    }


    /**
     * 删除最近联系人列表里的一项
     */
    public static void deleteRecentContact(String account,SessionTypeEnum sessionType){
        NIMSDK.getMsgService().deleteRecentContact2(account,sessionType);
    }


    public static boolean isEnabled(){
        return false;
    }

    //清理缓存
    public static void clearCache(){
        // Covers the image, video, thumbnail, audio, log and other cache directories in a single
        // SDK call.
        List<DirCacheFileType> types = new ArrayList<>();
        types.add(DirCacheFileType.IMAGE);
        types.add(DirCacheFileType.VIDEO);
        types.add(DirCacheFileType.THUMB);
        types.add(DirCacheFileType.AUDIO);
        types.add(DirCacheFileType.LOG);
        types.add(DirCacheFileType.OTHER);
        NIMClient.getService(MiscService.class).clearDirCache(types,0,0);
    }
}
