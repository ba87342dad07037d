/*
 * Callbacks the summary screen implements for its view model: progress-bar toggling, result
 * delivery and BaseView error handling.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData

interface ActivitySummaryViewModelObserver:BaseView {

    fun showProgressBar()
    fun hideProgressBar()
    fun setActivitySummaryData(activitySummaryData: ActivitySummaryData)
}
