/*
 * Runs the logout request for the studio screen and passes its progress and result to whichever
 * view is attached. Every callback goes through a nullable reference, so after detachObserver the
 * responses are ignored.
 */
package com.dranorex.fitness.coach.ui.tv.selectstudio

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.selectstudio.SelectStudioRepository

class SelectStudioTvViewModel(
    repository: SelectStudioRepository
) : BaseViewModel<SelectStudioRepository>(repository) {

    private var mSelectStudioTvViewModelObserver: SelectStudioTvViewModelObserver? = null

    fun attachObserver(observer: SelectStudioTvViewModelObserver) {
        mSelectStudioTvViewModelObserver = observer
    }

    /**
     * The loader is shown before the request and hidden on both outcomes. Success clears data and
     * returns to login, and failure hands the ApiError to the view.
     */
    fun logout() {
        mSelectStudioTvViewModelObserver?.showLoader()
        getRepository().logout(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mSelectStudioTvViewModelObserver?.hideLoader()
                mSelectStudioTvViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }

            override fun onApiFailure(apiError: ApiError) {
                mSelectStudioTvViewModelObserver?.hideLoader()
                mSelectStudioTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }

    fun detachObserver() {
        mSelectStudioTvViewModelObserver = null
    }
}
