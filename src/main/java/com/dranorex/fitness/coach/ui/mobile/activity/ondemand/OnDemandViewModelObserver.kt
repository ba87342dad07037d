/*
 * Callbacks that OnDemandViewModel uses to replace, append or update activity items and to toggle
 * refresh, pagination, progress, zero-state and search controls.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.ondemand

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

interface OnDemandViewModelObserver : BaseView {

    fun setList(list: ArrayList<ActivityData>)
    fun insertList(list: ArrayList<ActivityData>)
    fun notifyItemUpdated(activityData: ActivityData)
    fun showSwipeToRefresh()
    fun hideSwipeToRefresh()
    fun enablePagination()
    fun disablePagination()
    fun showBottomProgressbar()
    fun hideBottomProgressbar()
    /**
     * forSearch is true when the empty result came from a non-empty search.
     */
    fun showZeroState(forSearch: Boolean)
    fun hideZeroState()
    fun showFullProgressbar()
    fun hideFullProgressbar()
    fun showSearchOptions()
    fun hideSearchOptions()

}
