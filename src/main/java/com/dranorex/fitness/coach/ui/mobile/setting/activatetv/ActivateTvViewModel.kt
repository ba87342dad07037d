/*
 * Sends a TV activation code through the login repository and reports the outcome to the attached
 * observer. Codes that are empty or fail isActivateTvCode are dropped silently, with no loader and
 * no callback.
 */
package com.dranorex.fitness.coach.ui.mobile.setting.activatetv

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.extention.isActivateTvCode
import com.dranorex.fitness.coach.repository.login.LoginRepository

class ActivateTvViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository) {

    private var mActivateTvViewModelObserver: ActivateTvViewModelObserver? = null

    fun attachObserver(observer: ActivateTvViewModelObserver) {
        this.mActivateTvViewModelObserver = observer
    }

    fun activateDevice(code: String) {
        // The format is checked here as well, so every caller is held to the same rule, not only
        // the enabled button; an empty string stops before isActivateTvCode runs.
        if (code.isNotEmpty() && code.isActivateTvCode()) {
            mActivateTvViewModelObserver?.showLoader()

            repository.loginTvWithCode(code, object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mActivateTvViewModelObserver?.hideLoader()
                    mActivateTvViewModelObserver?.onDeviceAuthenticateSuccess()
                }

                override fun onApiFailure(apiError: ApiError) {
                    mActivateTvViewModelObserver?.hideLoader()
                    mActivateTvViewModelObserver?.handleApiError(apiError)

                    // Every failure goes to handleApiError, but only a 400 status also makes the
                    // screen clear the typed code; other errors leave the code in place.
                    if (apiError.getStatusCode() == 400) {
                        mActivateTvViewModelObserver?.onDeviceAuthenticateFailed()
                    }
                }
            })
        }
    }

    fun detachObserver() {
        mActivateTvViewModelObserver = null
    }

    companion object {
        const val TAG = "ActivateTvViewModel"
    }
}
