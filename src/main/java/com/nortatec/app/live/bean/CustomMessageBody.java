/*
 * Carries a custom chat message as public fields and has no logic of its own.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class CustomMessageBody extends BaseBean {

    public int level;
    public String avatar;
    public String username;
    public String userId;
    public String content;
    public String[] customerTypes;
    public String type;

}
