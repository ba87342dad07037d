/*
 * Sends a sync request for an activity with the given user IDs and routes the reply: success goes
 * to handleSyncApiResponse with the same board model, and failure is acted on only for a 401
 * status.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import org.json.JSONArray

//api call to sync the activity data and handle its response
internal suspend fun WaitingOnGoingTvViewModel.syncActivityWithListener(activityId: String, userIds: JSONArray, boardModel: WorkoutModelLocal) {
    repository.syncActivity(activityId, userIds, object : ApiResponseListener {
        override fun onApiSuccess(apiResponse: ApiResponse) {
            // Any exception from handling the response is printed and swallowed, so it does not
            // propagate out of the callback.
            try {
                handleSyncApiResponse(apiResponse, boardModel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Failures other than 401 get no retry or message here.
        override fun onApiFailure(apiError: ApiError) {
            //unauthorized, so the session is cleared
            if (apiError.getStatusCode() == 401) {
                mWaitingOngoingTvViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }
        }
    })
}
