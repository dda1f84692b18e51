package com.nortatec.app.svideo.http.model.request;

/**
 * 小视频观看历史请求体
 */

public class SmallVideoWatchHistoryRequestModel extends SmallVideoBaseListRequestModel {
}
