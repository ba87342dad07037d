/*
 * Gives every RecyclerView item the same pixel inset on all four sides. The second constructor
 * converts a dimension resource to pixels first. Neighbouring items therefore sit twice the offset
 * apart, and edge items sit one offset from the parent.
 */
package com.dranorex.fitness.coach.utill;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This replaces whatever the superclass put in outRect.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
