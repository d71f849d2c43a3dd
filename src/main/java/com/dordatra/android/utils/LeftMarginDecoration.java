package com.dordatra.android.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a fixed gap, in pixels, to the left of every item of a RecyclerView.
 */
public class LeftMarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public LeftMarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = margin;
    }
}
