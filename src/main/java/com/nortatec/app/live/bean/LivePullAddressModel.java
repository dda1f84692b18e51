package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class LivePullAddressModel extends BaseBean {

    public OG OG;

    /**
     * Inner, not static, so every OG keeps a reference to its enclosing LivePullAddressModel.
     */
    public class OG extends BaseBean {

        public String RTMP;
        public String FLV;
        public String M3U8;

    }

}
