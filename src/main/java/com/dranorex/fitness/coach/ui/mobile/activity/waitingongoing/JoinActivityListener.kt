/*
 * Handles the result of the join-activity call: on success it stores the returned join data,
 * notifies the screen and starts the view model's timer, and on failure it offers a retry that
 * issues the join again for the same activity.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse

internal class JoinActivityListener(private val viewModel: WaitingOngoingViewModel, private val activityId: String) : ApiResponseListener {
    override fun onApiSuccess(apiResponse: ApiResponse) {
        // The in-progress flag and progress bar are reset on both paths before anything else.
        viewModel.isJoinActivityApiInProgress = false
        viewModel.mWaitingOngoingViewModelObserver?.hideProgressBar()
        val joinActivityData = apiResponse.toResponseModel(JoinActivityData::class.java)
        viewModel.setActivityJoinData(joinActivityData)
        viewModel.mWaitingOngoingViewModelObserver?.onJoinActivitySuccess(joinActivityData)
        // The timer starts only after the join data has been set.
        viewModel.startTimer()
    }

    override fun onApiFailure(apiError: ApiError) {
        viewModel.isJoinActivityApiInProgress = false
        viewModel.mWaitingOngoingViewModelObserver?.hideProgressBar()
        viewModel.mWaitingOngoingViewModelObserver?.handleApiErrorWithRetry(apiError, true, JoinActivityRetryCallback(viewModel, activityId))
    }
}
