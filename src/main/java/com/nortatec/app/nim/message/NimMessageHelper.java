package com.nortatec.app.nim.message;

import android.text.TextUtils;

import com.nortatec.app.nim.NimHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Helpers for NIM messages that the session screens share.
 */
public class NimMessageHelper {

    /**
     * Accounts of the live room helpers start with this prefix; their conversations are not
     * listed in the message centre.
     */
    private static final String LIVE_HELPER_PREFIX = "live_helper";

    public static boolean isLiveHelperAccount(String account) {
        return !TextUtils.isEmpty(account) && account.startsWith(LIVE_HELPER_PREFIX);
    }

    /**
     * Saves a local tip in the session of the recalled message, at its time, and notifies it, so
     * the open chat shows it through EVENT_SESSION_MESSAGE.
     */
    public static void sendRevokeTip(IMMessage revoked, String selfAccount) {
        IMMessage tip = MessageBuilder.createTipMessage(revoked.getSessionId(), revoked.getSessionType());
        tip.setContent(TextUtils.equals(revoked.getFromAccount(), selfAccount) ? "你撤回了一条消息" : "对方撤回了一条消息");
        tip.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tip.setConfig(config);
        NimHelper.saveMessageToLocal(tip, true, revoked.getTime());
    }
}
