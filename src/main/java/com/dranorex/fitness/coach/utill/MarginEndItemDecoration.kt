/*
 * Adds a right-hand gap after every RecyclerView item except the last, so a row has no trailing
 * gap.
 */
package com.dranorex.fitness.coach.utill

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * marginEnd is a dimension resource id, resolved to pixels against each item's resources.
 */
class MarginEndItemDecoration(private val marginEnd: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        try {
            if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                outRect.right = 0
            } else {
                outRect.right = view.resources.getDimensionPixelSize(marginEnd)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            outRect.right = view.resources.getDimensionPixelSize(marginEnd)
        }
    }

}
