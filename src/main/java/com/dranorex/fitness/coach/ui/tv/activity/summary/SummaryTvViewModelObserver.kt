/*
 * Lets a screen receive loaded activity summary data, along with the loader and error calls it
 * inherits from BaseView.
 */
package com.dranorex.fitness.coach.ui.tv.activity.summary

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData

interface SummaryTvViewModelObserver : BaseView {

    fun setActivitySummaryData(activitySummaryData: ActivitySummaryData)

}
