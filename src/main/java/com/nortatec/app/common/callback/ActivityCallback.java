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

    /**
     * 同 onSaveProgress (保存文件时的名称)
     */
    default void onProgress(int progress) {
        onSaveProgress(progress);
    }

    /**
     * 同 onSaveSuccess (保存文件时的名称)
     */
    default void onSaved(String dir, String path) {
        onSaveSuccess(dir, path);
    }

    /**
     * 同 onSaveFailed (保存文件时的名称)
     */
    default void onError(String message) {
        onSaveFailed(message);
    }

    /**
     * 同 onSaveProgress (下载时的名称)
     */
    default void setProgress(int progress) {
        onSaveProgress(progress);
    }

    /**
     * 同 onSaveSuccess (下载时的名称)
     */
    default void onSuccess(String dir, String path) {
        onSaveSuccess(dir, path);
    }

    /**
     * 同 onSaveFailed (下载时的名称)
     */
    default void onFailed(String message) {
        onSaveFailed(message);
    }
}
