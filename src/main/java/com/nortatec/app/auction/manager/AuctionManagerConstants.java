/*
 * Names the preference file and the key of the first-entry flag used by AuctionManager.
 */
package com.nortatec.app.auction.manager;

interface AuctionManagerConstants {

    String MODULE_NAME = "AuctionManagerModule";

    /** 用户第一次进入 */
    String KEY_FIRST_ENTRY = "first_entry";
}
