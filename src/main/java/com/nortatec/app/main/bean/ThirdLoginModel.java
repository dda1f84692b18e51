/*
 * Holds the result of the WeChat login call: an int bind status and a user record extended with a
 * unionid. Both fields start at 0 and null until they are set.
 */
package com.nortatec.app.main.bean;

import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.bean.AppUserInfo;

public class ThirdLoginModel extends BaseBean{

    private int bindStatus = 0;
    private BindingUserInfo data = null;

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public BindingUserInfo getData() {
        return data;
    }

    public void setData(BindingUserInfo data) {
        this.data = data;
    }


    /**
     * Adds only a unionid to the inherited AppUserInfo fields. bindWechatPhone in AppApi sends a
     * value of this kind as wxUnionid.
     */
    public static class BindingUserInfo extends AppUserInfo{
        private String unionid = null;

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }
    }
}
