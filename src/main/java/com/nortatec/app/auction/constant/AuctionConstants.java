/*
 * Shared string keys and values for the auction screens: listing status values, keys for request
 * parameters and navigation extras, labels for the add-media choices, and category display names.
 */
package com.nortatec.app.auction.constant;

public class AuctionConstants {

    public static final String ONGOING = "ongoing";
    public static final String PENDING = "pending";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String HISTORY = "history";

    public static final String ADD_PICTURE = "添加图片";
    public static final String ADD_VIDEO = "添加视频";

    /**
     * Used both as request parameter keys and as navigation extras, as the manage list does when
     * it opens the edit screen.
     */
    public static final String AUCTION_ID = "auction_id";
    public static final String STATUS = "status";
    public static final String AUCTION_INFO = "auction_info";

    /**
     * Field keys of the publish parameter map; PICTURE holds a comma-separated list and VIDEO a
     * local path or uploaded key, as read by the publisher.
     */
    public static final String TITLE = "title";
    public static final String DETAIL = "detail";
    public static final String PICTURE = "picture";
    public static final String COVER = "cover";
    public static final String VIDEO = "video";
    public static final String PLACE = "place";
    public static final String TEXTURE = "texture";
    public static final String CATEGORY = "category";
    public static final String SIZE = "size";
    public static final String WEIGHT = "weight";
    public static final String START_PRICE = "start_price";
    public static final String BID_INCREMENT = "bid_increment";
    public static final String MARGIN_AMOUNT = "margin_amount";
    public static final String EXPECT_PRICE = "expect_price";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";

    /**
     * A list fragment's tab index selects its entry here, so this order is the tab order; an index
     * outside 0 to 4 throws when the request is built.
     */
    public static final String[] STATUS_TABS = new String[]{
            "draft", "unaudited", "waiting", "ongoing", "success"
    };

    public static final String UNPUBLISHED = "unpublished";
    public static final String UNAUDITED = "unaudited";
    public static final String AUDIT_FAILED = "auditfailed";
    public static final String WAITING = "waiting";

    public static String[] CATEGORY_NAMES = {
            "挂件", "手串/手链", "把件", "裸石", "项链", "手镯", "耳环/耳坠", "戒指", "首饰套装", "其他", "平安扣", "指环", "胸坠", "原创精品"
    };

}
