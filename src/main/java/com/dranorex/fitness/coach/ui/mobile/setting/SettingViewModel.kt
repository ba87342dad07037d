/*
 * Runs the logout request for the settings screen and reports its progress to whichever observer
 * is attached. The observer sits in a nullable field, so attachObserver must run before logout for
 * any callback to be seen. After detachObserver, responses that arrive later reach nobody.
 */
package com.dranorex.fitness.coach.ui.mobile.setting

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.setting.SettingRepository

class SettingViewModel(repository: SettingRepository) :
    BaseViewModel<SettingRepository>(repository) {

    private var mSettingViewModelObserver: SettingViewModelObserver? = null
    /**
     * Public flag that this class never reads or writes itself; callers set and check it.
     */
    var isChangesMade = false

    fun attachObserver(observer: SettingViewModelObserver) {
        this.mSettingViewModelObserver = observer
    }

    fun logout() {
        mSettingViewModelObserver?.showLoader()

        // Both callbacks hide the loader before anything else, so the loader is removed whether
        // the request succeeds or fails.
        repository.logout(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mSettingViewModelObserver?.hideLoader()
                mSettingViewModelObserver?.clearDataAndNavigateToLoginScreen()
            }

            override fun onApiFailure(apiError: ApiError) {
                mSettingViewModelObserver?.hideLoader()
                mSettingViewModelObserver?.handleApiError(apiError)
            }
        })
    }

    fun detachObserver() {
        mSettingViewModelObserver = null
    }
}
