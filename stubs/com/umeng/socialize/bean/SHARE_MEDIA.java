// Stands in for the Umeng U-Share SDK (com.umeng.socialize), which no registry serves: the
// content is handed to the platform's app by an intent (see ShareAction).
package com.umeng.socialize.bean;

/**
 * Share targets.
 */
public enum SHARE_MEDIA {
    WEIXIN("wechat"),
    WEIXIN_CIRCLE("wxcircle"),
    QQ("qq"),
    QZONE("qzone"),
    SINA("sina");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
