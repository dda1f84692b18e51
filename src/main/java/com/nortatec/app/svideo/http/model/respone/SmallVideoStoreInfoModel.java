/*
 * Store profile with name, logo, follow count, location, description and cover, plus a nested
 * Share that holds the share text. Each String getter, including the nested one, returns an empty
 * string for null. getShare returns the Share exactly as set, so it can be null.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * 小视频店铺信息
 */

public class SmallVideoStoreInfoModel extends BaseBean {

    /*店铺名称
     */
    private String name;

    /*店铺头像
     */
    private String logo;

    /*关注数
     */
    private int focus_num;

    /*店铺地址
     */
    private String location;

    /*店铺简介
     */
    private String desc;

    /*店铺封面
     */
    private String cover;

    /*分享信息
     */
    private Share share;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The accessor names follow the underscored field name focus_num, so renaming the field means
     * renaming these methods too.
     */
    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * No default Share is created, so check the result for null before calling getShareText.
     */
    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * 店铺分享信息
     */
    public static class Share extends BaseBean {

        /*分享二维码内容
         */
        private String shareText;

        /**
         * Null becomes an empty string here, but only when a Share object is present.
         */
        public String getShareText() {
            return shareText == null ? "" : shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }
    }

}
