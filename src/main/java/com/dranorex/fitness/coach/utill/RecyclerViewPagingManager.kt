/*
 * Scroll listener that calls onEndReached when the first visible position plus the attached child
 * count comes within threshHold of the item total, for loading the next page.
 */
package com.dranorex.fitness.coach.utill

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class RecyclerViewPagingManager(
        private val layoutManager: RecyclerView.LayoutManager,
        private val threshHold: Int) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With 50 items, first visible 40, 6 children and threshHold 5, 50 <= 51 fires; it fires
        // on every scroll event while this holds, so subclasses must ignore repeats.
        if (layoutManager.itemCount <= (getFirstVisibleItem() + layoutManager.childCount) + threshHold) {
            onEndReached()
        }
    }

    private fun getFirstVisibleItem(): Int {

        var firstVisibleItem = 0
        if (layoutManager is StaggeredGridLayoutManager) {
            // A staggered grid reports one first position per span; the largest is taken, which
            // makes the end look nearer.
            val itemPositions : IntArray = layoutManager.findFirstVisibleItemPositions(null)
            var maxSize = 0
            for (i in itemPositions.indices) {
                if (i == 0) {
                    maxSize = itemPositions[i]
                } else if (itemPositions[i] > maxSize) {
                    maxSize = itemPositions[i]
                }
            }
            firstVisibleItem = maxSize
        } else if (layoutManager is GridLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        }
        // Any other layout manager leaves 0, so the end is reached only when itemCount <=
        // childCount + threshHold.
        return firstVisibleItem
    }

    abstract fun onEndReached()

}
