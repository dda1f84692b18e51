/*
 * Built for TYPE_TIP rows; adds nothing to MessageViewHolder.
 */
package com.nortatec.app.message.adapter.viewholder;

import android.view.View;

public class MessageTipViewHolder extends MessageViewHolder {

    public MessageTipViewHolder(View view) {
        super(view);
    }
}
