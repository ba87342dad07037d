/*
 * Holds the email and resend-count state for the password-reset screen and requests reset links
 * through LoginRepository. The screen registers itself with attachObserver. Each request shows the
 * loader, and then either repository callback hides it and reports back, passing isInputScreen
 * through so the screen knows which page made the request.
 */
package com.dranorex.fitness.coach.ui.mobile.login.forgotpassword

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.login.LoginRepository

class ForgotPasswordActivityViewModel(repository: LoginRepository) :
        BaseViewModel<LoginRepository>(repository) {

    /**
     * This is null after detachObserver, and the safe calls then skip every callback.
     */
    private var mForgotPasswordActivityViewModelObserver: ForgotPasswordActivityViewModelObserver? =
        null

    var emailLiveData = BaseLiveData<String>()
    var resendAttempt = BaseLiveData<Int>()

    /**
     * The seeded values give observers a first value at once, and the activity's increment runs
     * only when resendAttempt holds data.
     */
    init {
        emailLiveData.setData("")
        resendAttempt.setData(0)
    }

    fun attachObserver(observer: ForgotPasswordActivityViewModelObserver) {
        this.mForgotPasswordActivityViewModelObserver = observer
    }

    fun getForgotPasswordLink(email: String, isInputScreen: Boolean) {
        mForgotPasswordActivityViewModelObserver?.showLoader()
        repository.getResetPasswordLink(email, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mForgotPasswordActivityViewModelObserver?.hideLoader()
                // isInputScreen is captured from the call, so each success is routed to the page
                // that asked for it.
                mForgotPasswordActivityViewModelObserver?.onResendPasswordLinkSuccess(isInputScreen)
            }

            override fun onApiFailure(apiError: ApiError) {
                mForgotPasswordActivityViewModelObserver?.hideLoader()
                mForgotPasswordActivityViewModelObserver?.handleApiError(apiError, false)
            }
        })
    }

    fun detachObserver() {
        mForgotPasswordActivityViewModelObserver = null
    }
}
