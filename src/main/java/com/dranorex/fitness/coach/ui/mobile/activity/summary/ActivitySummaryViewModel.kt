/*
 * Loads an activity's summary through ActivityRepository and pushes the result to one attached
 * observer. The view attaches first, and callbacks that arrive after detach are dropped by the
 * null-safe calls. A progress bar covers each request. A failure offers a retry that repeats the
 * request with the same id.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

class ActivitySummaryViewModel(repository: ActivityRepository) : BaseViewModel<ActivityRepository>(repository) {

    /**
     * Holds a single observer, so each attach replaces the previous one.
     */
    private var mActivitySummaryViewModelObserver: ActivitySummaryViewModelObserver? = null
    var activityData: ActivityData?=null

    fun attachObserver(observer: ActivitySummaryViewModelObserver) {
        this.mActivitySummaryViewModelObserver = observer
    }

    fun detachObserver() {
        this.mActivitySummaryViewModelObserver = null
    }

    /**
     * The progress bar is shown before the request and hidden in both outcomes, before the data or
     * the error is delivered.
     */
    fun getActivitySummaryData(activityId: String) {
        mActivitySummaryViewModelObserver?.showProgressBar()
        repository.activitySummary(activityId, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mActivitySummaryViewModelObserver?.hideProgressBar()
                mActivitySummaryViewModelObserver?.setActivitySummaryData(
                    apiResponse.toResponseModel(
                        ActivitySummaryData::class.java
                    )!!
                )
            }

            override fun onApiFailure(apiError: ApiError) {
                mActivitySummaryViewModelObserver?.hideProgressBar()
                mActivitySummaryViewModelObserver?.handleApiErrorWithRetry(apiError, true, object :
                    BaseView.OnErrorCallback {
                    override fun onErrorClick() {
                        // Starts a fresh request with its own progress bar for the same activity.
                        getActivitySummaryData(activityId)
                    }
                })
            }
        })
    }
}
