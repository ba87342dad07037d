/*
 * Receives the result of an activity sync request and passes a successful response, with the board
 * model this listener was built for, to the view model.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse

internal class HitActivityDataSyncApiListener(
        private val viewModel: WaitingOngoingViewModel,
        private val currentWorkoutModel: WorkoutModelLocal
) : ApiResponseListener {
    override fun onApiSuccess(apiResponse: ApiResponse) {
        // Any exception thrown while handling the response is printed and dropped, not passed on.
        try {
            viewModel.handleSyncApiResponse(apiResponse, currentWorkoutModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onApiFailure(apiError: ApiError) {
        // Only a 401 is acted on; other failures are ignored.
        if (apiError.getStatusCode() == 401) {
            viewModel.mWaitingOngoingViewModelObserver?.clearDataAndNavigateToLoginScreen()
        }
    }
}
