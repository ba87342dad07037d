/*
 * Handles the join-activity API reply for one activity: either way the loader is hidden first,
 * then success stores the parsed JoinActivityData on the view model and notifies the observer,
 * while failure shows an error whose retry action calls joinActivity again with the same activity
 * ID.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse

class JoinActivityApiListener(private val model: WaitingOnGoingTvViewModel, private val activityId: String) : ApiResponseListener {

    override fun onApiSuccess(apiResponse: ApiResponse) {
        model.mWaitingOngoingTvViewModelObserver?.hideLoader()
        // Stored before onJoinActivitySuccess so the data is already there when the observer is
        // notified.
        model.joinActivityData.setData(apiResponse.toResponseModel(JoinActivityData::class.java))
        model.mWaitingOngoingTvViewModelObserver?.onJoinActivitySuccess()
    }

    override fun onApiFailure(apiError: ApiError) {

        model.mWaitingOngoingTvViewModelObserver?.hideLoader()

        model.mWaitingOngoingTvViewModelObserver?.handleApiErrorWithRetry(apiError, true, object : BaseView.OnErrorCallback {
            override fun onErrorClick() {
                model.joinActivity(activityId)
            }
        })
    }
}
