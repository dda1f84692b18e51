/*
 * Built for TYPE_AFTER_SALE rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageAfterSaleViewHolder extends MessageViewHolder {

    public MessageAfterSaleViewHolder(View view) {
        super(view);
    }
}
