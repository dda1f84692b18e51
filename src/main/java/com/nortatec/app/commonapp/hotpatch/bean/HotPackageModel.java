/*
 * Holds the server's description of a hot-patch package: a download URL, its MD5 value, a URL for
 * the MD5, and a pkg_del value, all kept as strings.
 */
package com.nortatec.app.commonapp.hotpatch.bean;

import com.nortatec.app.commonapp.base.BaseBean;

public class HotPackageModel extends BaseBean {

    /**
     * The accessors only read or write these fields, with no checks, so any of them may be null.
     */
    private String pkg_url;
    private String pkg_md5;
    private String pkg_md5_url;
    private String pkg_del;

    /**
     * 下载链接
     */
    public String getPkg_url() {
        return pkg_url;
    }

    /**
     * 设置下载链接
     */
    public void setPkg_url(String pkg_url) {
        this.pkg_url = pkg_url;
    }

    /**
     * 获取包的md5值
     */
    public String getPkg_md5() {
        return pkg_md5;
    }

    public void setPkg_md5(String pkg_md5) {
        this.pkg_md5 = pkg_md5;
    }

    public String getPkg_md5_url() {
        return pkg_md5_url;
    }

    public void setPkg_md5_url(String pkg_md5_url) {
        this.pkg_md5_url = pkg_md5_url;
    }

    public String getPkg_del() {
        return pkg_del;
    }

    public void setPkg_del(String pkg_del) {
        this.pkg_del = pkg_del;
    }
}
