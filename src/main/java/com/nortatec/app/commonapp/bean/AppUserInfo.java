/*
 * Holds the user's token, ids, name, avatar, phone and two level numbers as plain get/set pairs,
 * with no validation and no derived values. The strings start null and the two ints start at 0
 * until a setter or a deserializer fills them.
 */
package com.nortatec.app.commonapp.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * The signed-in user as the server returns it at login; kept as JSON by UserManager.
 */
public class AppUserInfo extends BaseBean {

    /**
     * Stored exactly as given; nothing in this class checks, refreshes or clears the token.
     */
    private String userToken;
    private String easeAcountUser;
    private String uid;
    private String name;
    private String avatar;
    private String phone;
    private int level;
    /**
     * Kept apart from level: setting either one never changes the other.
     */
    private int levelDisplay;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getEaseAcountUser() {
        return easeAcountUser;
    }

    public void setEaseAcountUser(String easeAcountUser) {
        this.easeAcountUser = easeAcountUser;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelDisplay() {
        return levelDisplay;
    }

    public void setLevelDisplay(int levelDisplay) {
        this.levelDisplay = levelDisplay;
    }
}
