/*
 * Gives every RecyclerView item the same half-space inset on all four sides, so two neighbouring
 * items end up one full space apart.
 */
package com.nortatec.app.svideo.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目四周留出相同的间距（每边一半，相邻条目之间合为一个间距）
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Integer division: a space of 5 gives 2 per side, so neighbours sit 4 apart and the list
        // edges get 2.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
