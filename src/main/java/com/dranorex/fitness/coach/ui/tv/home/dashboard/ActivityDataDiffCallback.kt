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
     * Only activityId is compared, so an item whose other fields change is never reported as
     * changed and its row is not rebound.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldItem = oldList[oldPosition]
        val newItem = newList[newPosition]

        return oldItem.activityId == newItem.activityId
    }

    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        return super.getChangePayload(oldPosition, newPosition)
    }
}
