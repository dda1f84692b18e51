/*
 * Shared constants for the short-video screens: tab indices, keys for passing video data, status
 * keys with their display texts, and parallel key and name arrays for the sort and status choices.
 */
package com.nortatec.app.svideo.constant;

import com.nortatec.app.svideo.R;

public class VideoConstants {

    /** 推荐 */
    public static final int TAB_RECOMMEND = 0;
    /** 最新 */
    public static final int TAB_NEWEST = 1;

    public static final String KEY_VIDEO_ID      = "vId";
    public static final String KEY_VIDEO_DATA    = "videoData";
    public static final String KEY_VIDEO_LIST = "videoList";

    public static final String COLLECT = "collect"; // 收藏

    public static final String RELEASE = "release";      // 已发布
    public static final String UNPUBLISHED = "unpublished";  // 未发布
    public static final String DERACINATE = "deracinate";   // 已结缘
    public static final String EXCEED = "exceed";   // 已过期
    public static final String INVALID = "invalid";  // 已失效
    public static final String REFUND = "refund";   // 已退款

    public static final String STATUS_PUBLISHED_TEXT = "已发布";
    public static final String STATUS_UNPUBLISHED_TEXT = "未发布";
    public static final String STATUS_DERACINATE_TEXT = "已结缘";
    public static final String STATUS_EXPIRED_TEXT = "已过期";

    public static final String SEARCH_VIDEO_TITLE = "搜索视频";

    /**
     * recommend 推荐
     * newest 最新
     * collect 收藏
     */
    public static final String[] SORT_KEYS = {"recommend", "newest", "collect"};
    /**
     * Index-aligned with SORT_KEYS, so SORT_NAMES[i] labels SORT_KEYS[i]; for example, index 2
     * pairs collect with 收藏. The two arrays must be changed together.
     */
    public static final String[] SORT_NAMES = {"推荐", "最新", "收藏"};

    /**
     * Only four statuses are listed, so INVALID and REFUND have no entry here or in STATUS_NAMES.
     * These keys and names must stay index-aligned.
     */
    public static final String[] STATUS_KEYS = {"release", "unpublished", "deracinate", "exceed"};
    public static final String[] STATUS_NAMES = {"已发布", "未发布", "已结缘", "已过期"};

    /**
     * These are colour resource ids, not colour values, so they have to be resolved through
     * Resources before use.
     */
    public static final int[] LIST_BG_COLORS = {R.color.svideo_list_person_bg, R.color.svideo_list_bg};

}
