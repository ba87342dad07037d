/*
 * Loads the summary of one activity through the repository and reports to a single attached
 * observer. That observer shows and hides the loader, receives the parsed ActivitySummaryData, or
 * gets an error with a retry option. Every callback checks the observer first, so a response that
 * arrives after detachObserver is dropped.
 */
package com.dranorex.fitness.coach.ui.tv.activity.summary

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

class SummaryTvViewModel(repository: ActivityRepository) :
    BaseViewModel<ActivityRepository>(repository) {

    /**
     * Only one observer is held, and attachObserver replaces any earlier one.
     */
    private var mSummaryTvViewModelObserver: SummaryTvViewModelObserver? = null

    fun attachObserver(observer: SummaryTvViewModelObserver) {
        this.mSummaryTvViewModelObserver = observer
    }

    fun detachObserver() {
        this.mSummaryTvViewModelObserver = null
    }

    /**
     * Each call starts a new request, and the loader is hidden before the data or the error is
     * delivered.
     */
    fun getActivitySummaryData(activityId: String) {
        mSummaryTvViewModelObserver?.also {
            it.showLoader()
        }
        repository.activitySummary(
            activityId,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mSummaryTvViewModelObserver?.also {
                        it.hideLoader()
                    }
                    mSummaryTvViewModelObserver?.also {
                        it.setActivitySummaryData(
                            apiResponse.toResponseModel(
                                ActivitySummaryData::class.java
                            )
                        )
                    }
                }

                override fun onApiFailure(apiError: ApiError) {
                    mSummaryTvViewModelObserver?.also {
                        it.hideLoader()
                    }
                    mSummaryTvViewModelObserver?.also {
                        it.handleApiErrorWithRetry(
                            apiError,
                            true,
                            object : BaseView.OnErrorCallback {
                                override fun onErrorClick() {
                                    // Retrying calls this method again with the same activity id,
                                    // so the loader shows again and a fresh request is made.
                                    getActivitySummaryData(activityId)
                                }
                            }
                        )
                    }
                }
            })
    }
}
