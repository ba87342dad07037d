/*
 * Drives logout from the home screen. A view attaches itself as observer, then logout asks the
 * repository to sign out and shows a loader. On the response the loader is hidden, and the view
 * either clears data and goes to login or handles the error.
 */
package com.dranorex.fitness.coach.ui.mobile.home

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseViewModel

class HomeActivityViewModel(repository: ActivityRepository) :
    ActivityBaseViewModel(repository) {

    /**
     * Set only between attach and detach. While it is null every callback below is skipped, so a
     * response arriving after detach updates nothing.
     */
    private var mHomeActivityViewModelObserver: HomeActivityViewModelObserver? = null

    fun attachHomeObserver(observer: HomeActivityViewModelObserver) {
        this.mHomeActivityViewModelObserver = observer
    }

    fun detachHomeObserver() {
        this.mHomeActivityViewModelObserver = null
    }

    fun logout() {
        mHomeActivityViewModelObserver?.showLoader()

        repository.logout(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mHomeActivityViewModelObserver?.hideLoader()
                mHomeActivityViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }

            override fun onApiFailure(apiError: ApiError) {
                mHomeActivityViewModelObserver?.hideLoader()
                mHomeActivityViewModelObserver?.handleApiError(apiError)
            }
        })
    }

}
