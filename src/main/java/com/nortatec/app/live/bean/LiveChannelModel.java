package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Channel of a live room ("channelInfo").
 */
public class LiveChannelModel extends BaseBean {

}
