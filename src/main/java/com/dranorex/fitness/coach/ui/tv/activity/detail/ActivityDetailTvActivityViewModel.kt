/*
 * Drives the TV activity-detail screen through three repository calls: loading the activity
 * detail, opening the waiting room and logging out. Each reports its outcome to one attached
 * observer. Every call shows an indicator first and hides it in both the success and failure
 * callbacks before passing the result or error on. All observer calls are null-safe, so responses
 * that arrive after detachObserver are dropped. Each onLocalResponse override only defers to the
 * listener's default.
 */
package com.dranorex.fitness.coach.ui.tv.activity.detail

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository

class ActivityDetailTvActivityViewModel(
    repository: ActivityRepository
) : BaseViewModel<ActivityRepository>(repository) {

    private var mActivityDetailTvFragmentViewModelObserver: ActivityDetailTvActivityViewModelObserver? =
        null

    fun attachObserver(observer: ActivityDetailTvActivityViewModelObserver) {
        mActivityDetailTvFragmentViewModelObserver = observer
    }

    /**
     * Uses the progress bar pair rather than the loader. The success body is converted to
     * ActivityData for refreshActivityData, and a failure passes true as the second argument of
     * handleApiError.
     */
    fun getActivityDetail(activityId: String?) {
        mActivityDetailTvFragmentViewModelObserver?.showProgressBar()

        getRepository().getActivityDetail(activityId, object : ApiResponseListener {
            override fun onLocalResponse(mResponse: Any?) {
                super.onLocalResponse(mResponse)
            }

            override fun onApiSuccess(mApiResponse: ApiResponse) {
                mActivityDetailTvFragmentViewModelObserver?.hideProgressBar()
                // The converted model goes straight to refreshActivityData, whose parameter
                // accepts null.
                mActivityDetailTvFragmentViewModelObserver?.refreshActivityData(
                    mApiResponse.toResponseModel(
                        ActivityData::class.java
                    )
                )
            }

            override fun onApiFailure(mApiError: ApiError) {
                mActivityDetailTvFragmentViewModelObserver?.hideProgressBar()
                mActivityDetailTvFragmentViewModelObserver?.handleApiError(mApiError, true)
            }
        })
    }

    /**
     * Uses showLoader/hideLoader; a successful response carries nothing the screen needs, only the
     * openWaitingRoomSuccess signal.
     */
    fun openWaitingRoom(activityId: String) {
        mActivityDetailTvFragmentViewModelObserver?.showLoader()

        getRepository().openWaitingRoom(activityId, object : ApiResponseListener {
            override fun onLocalResponse(mResponse: Any?) {
                super.onLocalResponse(mResponse)
            }

            override fun onApiSuccess(mApiResponse: ApiResponse) {
                mActivityDetailTvFragmentViewModelObserver?.hideLoader()
                mActivityDetailTvFragmentViewModelObserver?.openWaitingRoomSuccess()
            }

            override fun onApiFailure(mApiError: ApiError) {
                mActivityDetailTvFragmentViewModelObserver?.hideLoader()
                mActivityDetailTvFragmentViewModelObserver?.handleApiError(mApiError, true)
            }
        })
    }

    /**
     * Success clears data and returns to login. Failure calls handleApiError without the second
     * argument, unlike the other two requests here.
     */
    fun logout() {
        mActivityDetailTvFragmentViewModelObserver?.showLoader()

        getRepository().logout(object : ApiResponseListener {
            override fun onLocalResponse(mResponse: Any?) {
                super.onLocalResponse(mResponse)
            }

            override fun onApiSuccess(mApiResponse: ApiResponse) {
                mActivityDetailTvFragmentViewModelObserver?.hideLoader()
                mActivityDetailTvFragmentViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }

            override fun onApiFailure(mApiError: ApiError) {
                mActivityDetailTvFragmentViewModelObserver?.hideLoader()
                mActivityDetailTvFragmentViewModelObserver?.handleApiError(mApiError)
            }
        })
    }

    /**
     * Clears the only reference to the screen, so any callback still pending finds null and does
     * nothing.
     */
    fun detachObserver() {
        mActivityDetailTvFragmentViewModelObserver = null
    }
}
