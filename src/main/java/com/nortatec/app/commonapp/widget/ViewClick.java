package com.nortatec.app.commonapp.widget;

/**
 * Holds the debounced click listener under the name the screens use.
 */
public class ViewClick {

    /**
     * See {@link com.nortatec.app.commonapp.widget.listener.OnViewClickListener}.
     */
    public interface OnViewClickListener extends com.nortatec.app.commonapp.widget.listener.OnViewClickListener {
    }
}
