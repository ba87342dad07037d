/*
 * Declares the callbacks ActivityBaseViewModel uses to report to a screen; the loader and
 * error-handling calls it also makes are inherited from BaseView. Refresh calls bracket the three
 * list requests, and the success callbacks receive parsed responses or the updated activity.
 */
package com.dranorex.fitness.coach.ui.mobile.activity

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.data.entity.coach.Coach

interface ActivityBaseViewModelObserver : BaseView {

    fun showRefreshLayout()

    fun hideRefreshLayout()

    fun setScheduleListData(myActivitiesResponse: MyActivitiesResponse)

    fun setOngoingListData(myActivitiesResponse: MyActivitiesResponse)

    fun setActivityHistoryListData(myActivitiesResponse: MyActivitiesResponse)

    fun openWaitingRoomSuccess()

    fun fetchCoachListSuccess(mCoachList: java.util.ArrayList<Coach>, activityData: ActivityData)

    fun afterAssignCoachSuccess(activityData: ActivityData)
}
