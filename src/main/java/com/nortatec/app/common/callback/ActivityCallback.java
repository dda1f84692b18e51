package com.nortatec.app.common.callback;

/**
 * 文件保存/下载进度回调
 */
public interface ActivityCallback {

    /**
     * 保存进度, 0-100
     */
    void onSaveProgress(int progress);

    /**
     * 保存成功
     *
     * @param dir  所在目录
     * @param path 文件路径
     */
    void onSaveSuccess(String dir, String path);

    /**
     * 保存失败
     */
    void onSaveFailed(String message);
}
