/*
 * A scroll listener that overrides nothing and inherits RecyclerView's empty callbacks.
 */
package com.nortatec.app.live.adapter.autoplay;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultScrollListener extends RecyclerView.OnScrollListener {
}
