package com.nortatec.app.commonapp.widget.click;

/**
 * The debounced click listener under the package these screens import; see
 * {@link com.nortatec.app.commonapp.widget.listener.OnViewClickListener}.
 */
public interface OnViewClickListener extends com.nortatec.app.commonapp.widget.listener.OnViewClickListener {
}
