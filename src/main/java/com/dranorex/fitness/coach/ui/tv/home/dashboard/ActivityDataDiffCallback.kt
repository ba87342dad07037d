package com.dranorex.fitness.coach.ui.tv.home.dashboard

import androidx.recyclerview.widget.DiffUtil
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

/**
 * Compares two snapshots of activities by activityId, so a row keeps its identity across refreshes
 * even if its position changes.
 */
class ActivityDataDiffCallback(private val oldList: List<ActivityData>, private val newList: List<ActivityData>) :
        DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].activityId == newList[newItemPosition].activityId
    }

    /**
     * Items are compared as objects, and ActivityData has no equals of its own, so an item that
     * a refresh brings is reported as changed and its row is rebound.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = oldList[oldPosition]
        val newItem = newList[newPosition]

        return oldItem == newItem
    }

    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        return super.getChangePayload(oldPosition, newPosition)
    }
}
