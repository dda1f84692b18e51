/*
 * Pairs the room details with the share data, as returned by LiveApi.getLiveDetail. Both stay null
 * until the parser or a caller sets them.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class LiveDetailModel extends BaseBean {

    private LiveRoomModel liveInfo;
    private LiveShareModel webWxShare;

    public LiveRoomModel getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveRoomModel liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveShareModel getWebWxShare() {
        return webWxShare;
    }

    public void setWebWxShare(LiveShareModel webWxShare) {
        this.webWxShare = webWxShare;
    }
}
