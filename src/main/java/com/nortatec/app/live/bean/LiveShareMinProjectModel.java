/*
 * Mutable holder of two strings, path and userName, with unchecked accessors; LiveShareModel nests
 * it as miniProgramObj, and both fields stay null until set.
 */
package com.nortatec.app.live.bean;

import com.nortatec.app.commonapp.base.BaseBean;

/**
 * Mini-program part of the share data ("miniProgramObj").
 */
public class LiveShareMinProjectModel extends BaseBean {

    private String path;
    private String userName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
