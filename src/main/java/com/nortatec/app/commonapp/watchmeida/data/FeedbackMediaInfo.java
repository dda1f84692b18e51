/*
 * Carries the remote storage paths of one uploaded attachment, one for video and one for image,
 * plus an integer video flag. Each is a plain getter and setter pair with a null or 0 default.
 */
package com.nortatec.app.commonapp.watchmeida.data;

import com.nortatec.app.commonapp.base.BaseBean;

public class FeedbackMediaInfo extends BaseBean {
    /* 已上传oss文件地址 */
    private String ossVideoPath = null;
    public String getOssVideoPath() {
        return ossVideoPath;
    }
    public void setOssVideoPath(String path) {
        this.ossVideoPath = path;
    }
    private String ossImagePath = null;
    public String getOssImagePath() {
        return ossImagePath;
    }
    public void setOssImagePath(String path) {
        this.ossImagePath = path;
    }

    private int isVideo = 0;
    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }
    public int getIsVideo() {
        return isVideo;
    }
}
