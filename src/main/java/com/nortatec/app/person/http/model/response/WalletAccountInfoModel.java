package com.nortatec.app.person.http.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;
import com.nortatec.app.commonapp.base.BaseBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的钱包-账户信息。The server's fields are kept as they come and written back unchanged
 * when the bean is serialized again for the page.
 */
public class WalletAccountInfoModel extends BaseBean implements ExtraProcessable {
    private Map<String, Object> properties = new LinkedHashMap<>();

    @JSONField(unwrapped = true)
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public void processExtra(String key, Object value) {
        properties.put(key, value);
    }
}
