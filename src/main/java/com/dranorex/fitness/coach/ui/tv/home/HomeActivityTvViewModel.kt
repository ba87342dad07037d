/*
 * Runs the logout request for the TV home screen and reports its progress to an attached observer.
 * The observer is held in a nullable field, so any callback that arrives after detachObserver is
 * dropped.
 */
package com.dranorex.fitness.coach.ui.tv.home

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.login.LoginRepository

class HomeActivityTvViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository) {

    private var mHomeActivityTvViewModelObserver: HomeActivityTvViewModelObserver? = null

    fun attachObserver(observer: HomeActivityTvViewModelObserver) {
        this.mHomeActivityTvViewModelObserver = observer
    }

    fun detachObserver() {
        this.mHomeActivityTvViewModelObserver = null
    }

    /**
     * Shows the loader before the request is sent. Both outcomes hide it again, then either
     * navigate to login or pass the error on.
     */
    fun logout() {
        mHomeActivityTvViewModelObserver?.showLoader()
        repository.logout(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mHomeActivityTvViewModelObserver?.hideLoader()
                mHomeActivityTvViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }

            override fun onApiFailure(apiError: ApiError) {
                mHomeActivityTvViewModelObserver?.hideLoader()
                mHomeActivityTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }
}
