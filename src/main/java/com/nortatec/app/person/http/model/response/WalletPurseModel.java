package com.nortatec.app.person.http.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.nortatec.app.commonapp.base.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的钱包-钱包首页信息。remark is the review reason and mobile the account's mobile; the server's
 * other fields are kept as they come and written back unchanged when the bean is serialized again
 * for the page.
 */
public class WalletPurseModel extends BaseBean implements ExtraProcessable {
    /**
     * 审核原因
     */
    private String remark;
    /**
     * 手机号
     */
    private String mobile;
    private Map<String, Object> properties = new LinkedHashMap<>();

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JSONField(unwrapped = true)
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public void processExtra(String key, Object value) {
        properties.put(key, value);
    }
}
