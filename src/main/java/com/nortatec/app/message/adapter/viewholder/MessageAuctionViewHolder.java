/*
 * Built for TYPE_AUCTION rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageAuctionViewHolder extends MessageViewHolder {

    public MessageAuctionViewHolder(View view) {
        super(view);
    }

}
