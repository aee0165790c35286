package com.calbetor.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/*
 * ItemDecoration allows the application to add a special drawing and layout offset
 * to specific item views from the adapter's data set or RecyclerView.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Same pixel gap applied on all four sides. Adjacent items therefore sit two offsets apart,
     * while the list edges get one.
     */
    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    /**
     * Resolves a dimension resource to whole pixels for the current density. The id must be a
     * dimen resource.
     */
    public ItemOffsetDecoration(Context context, int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    /*
     * Determine the amount of space to reserve around a particular item's view.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect, and the next line overwrites it in any case.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
