/*
 * Holds a live room's details as carried inside LiveDetailModel: ids, title, timing, counters and
 * status flags. It also holds nested channel, anchor, stream-address, server and user-level
 * objects. Each field has a plain getter and setter; nested objects stay null until set, and
 * numeric fields default to zero.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class LiveRoomModel extends BaseBean {

    /**
     * id : 直播房间ID
     * likes : 被赞数
     * liveTypeName : 直播分类名称
     * pullAdrress : 拉流地址
     * serverInfo : 服务器信息
     * liveChannelId : 直播频道id
     * liveMemberId : 主播id
     * liveType : 直播类型
     * liveTitle : 直播间标题
     * cover : 直播封面
     * startTime : 开始时间
     * createTime : 创建时间
     * endTime : 结束时间
     * totalPeople : 累积人数
     * liveDesc : 直播间简介
     * status : 直播间状态
     * isRemind : 是否被提醒
     * liveRoomId : 直播房间id
     * noticeDesc : 系统公告
     * recordPath : 录像路径
     * roomid : 直播间房间id
     * isFocus : 是否关注
     * channelInfo : 直播频道
     * liveMember : 主播信息
     */

    private long id;
    private long liveChannelId;
    /**
     * Held as a long, while LiveApi's focusLive and remindLive take liveMemberId as a String, so
     * callers must convert it.
     */
    private long liveMemberId;
    private int liveType;
    private String liveTitle;
    private String cover;
    private long startTime;
    private long createTime;
    private long endTime;
    private int totalPeople;
    private String liveDesc;
    private int status;
    private int likes;
    /**
     * Kept as an int rather than a boolean, as is isFocus, so callers compare it against numbers.
     * The act argument sent to remindLive and focusLive is likewise an int.
     */
    private int isRemind;
    private long liveRoomId;
    private String noticeDesc;
    private String recordPath;
    /**
     * Three room identifiers coexist: id and liveRoomId are longs, and roomid is a String. roomid
     * matches the String roomid parameter of sendChatMessage and the two reporting calls.
     */
    private String roomid;
    private int isFocus;
    private LiveChannelModel channelInfo;
    private String liveTypeName;
    /**
     * This spelling is part of the property name shared by the getter and setter. Correcting it
     * would change the name bound during JSON mapping.
     */
    private LivePullAddressModel pullAdrress;
    private LiveServerModel serverInfo;
    private LiveMemberModel liveMember;
    private LiveUserLevelModel userLevel;

    public LiveUserLevelModel getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(LiveUserLevelModel userLevel) {
        this.userLevel = userLevel;
    }

    public String getLiveTypeName() {
        return liveTypeName;
    }

    public void setLiveTypeName(String liveTypeName) {
        this.liveTypeName = liveTypeName;
    }

    /**
     * Returns the nested model itself, not a copy, so changes made through it alter this room's
     * state.
     */
    public LivePullAddressModel getPullAdrress() {
        return pullAdrress;
    }

    public void setPullAdrress(LivePullAddressModel pullAdrress) {
        this.pullAdrress = pullAdrress;
    }

    public LiveServerModel getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(LiveServerModel serverInfo) {
        this.serverInfo = serverInfo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLiveChannelId() {
        return liveChannelId;
    }

    public void setLiveChannelId(long liveChannelId) {
        this.liveChannelId = liveChannelId;
    }

    public long getLiveMemberId() {
        return liveMemberId;
    }

    public void setLiveMemberId(long liveMemberId) {
        this.liveMemberId = liveMemberId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getLiveDesc() {
        return liveDesc;
    }

    public void setLiveDesc(String liveDesc) {
        this.liveDesc = liveDesc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public long getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(long liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public void setNoticeDesc(String noticeDesc) {
        this.noticeDesc = noticeDesc;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public LiveChannelModel getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(LiveChannelModel channelInfo) {
        this.channelInfo = channelInfo;
    }

    public LiveMemberModel getLiveMember() {
        return liveMember;
    }

    public void setLiveMember(LiveMemberModel liveMember) {
        this.liveMember = liveMember;
    }
}
