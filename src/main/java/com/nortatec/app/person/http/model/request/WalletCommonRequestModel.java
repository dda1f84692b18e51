package com.nortatec.app.person.http.model.request;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 我的钱包-请求入参-公共参数。The wallet type is sent under "type" and is left out while null.
 */
public class WalletCommonRequestModel extends BaseBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
