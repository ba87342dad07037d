/*
 * Callbacks a schedule list screen implements to receive ScheduleListViewModel's progress, page
 * results and pagination signal. The error and login-navigation calls that the view model also
 * makes come from BaseView.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.list

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse

interface ScheduleListViewModelObserver : BaseView {
    fun showProgressBarFull()
    fun showProgressBar()
    fun hideProgressBarFull()
    fun hideProgressBar()
    fun insertScheduleListResponse(myActivitiesResponse: MyActivitiesResponse, isCallFromPagination: Boolean)
    fun setPaginationRequired()
}
