/*
 * Web auction page URLs whose host is chosen once, by build variant; each page URL adds a route
 * name to the base.
 */
package com.nortatec.app.auction.helper;

import com.nortatec.app.commonapp.config.BuildVariant;

public class AuctionUrls {
    public static final String BASE_URL = BuildVariant.isOfficialBuild() ?
            "https://auction.nortatec.com/#/" :
            "http://test-auction.nortatec.com/#/";

    public static final String PUBLISH_URL = BASE_URL + "publish";
    public static final String DETAILS_URL = BASE_URL + "details";
}
