/*
 * Holds the publish-help page address, choosing the production or test host once, when the
 * constant is initialized.
 */
package com.nortatec.app.auction.api;

import com.nortatec.app.commonapp.config.BuildVariant;

public interface PublishHelpUrls {

    String PUBLISH_HELP_URL = BuildVariant.isOfficialBuild() ?
            "http://auction.market.example/#/publish-help" :
            "http://test-auction.market.example/#/publish-help";
}
