package com.nortatec.app.commonapp.webview;

public interface WebCallback {

    /**
     * 调用 js 回调
     *
     * @param callbackName js 回调方法名
     * @param data         回调数据
     */
    void invokeCallback(String callbackName, Object data);

    /**
     * 处理成功
     */
    void onResult(String data);

    /**
     * 处理失败
     *
     * @param message 描述信息
     */
    void onFailure(String message);

}
