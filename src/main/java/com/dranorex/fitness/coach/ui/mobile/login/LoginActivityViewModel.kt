/*
 * Holds the login form state and the isFormFilled flag, validates input, runs the email login
 * through LoginRepository and turns the outcome into observer calls. The activity must call
 * attachObserver before any call reaches the screen. After detachObserver every call goes through
 * a null-safe reference, so it is silently dropped.
 */
package com.dranorex.fitness.coach.ui.mobile.login

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.extention.isEmail
import com.dranorex.fitness.coach.extention.isPassword
import com.dranorex.fitness.coach.repository.login.LoginRepository

class LoginActivityViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository) {
    /**
     * Nullable so that detachObserver can cut the link; every use goes through ?. for that reason.
     */
    private var mLoginActivityViewModelObserver: LoginActivityViewModelObserver? = null
    var isFormFilled: BaseLiveData<Boolean> = BaseLiveData()
    var loginFormModel: LoginFormModel = LoginFormModel()
    var isShowHidePasswordCLicked = false

    init {
        // The flag starts false, so the login button is disabled before the first edit.
        isFormFilled.setData(false)
    }

    fun attachObserver(observer: LoginActivityViewModelObserver) {
        this.mLoginActivityViewModelObserver = observer
    }

    fun validateForm() {
        isFormFilled.setData(
            loginFormModel.email.isEmail() && loginFormModel.password.isPassword()
        )
    }

    /**
     * The loader is shown before the request starts and hidden on both success and failure.
     */
    fun goForLogin() {
        mLoginActivityViewModelObserver?.showLoader()
        repository.emailLogin(loginFormModel = loginFormModel, mApiResponseListener = object : ApiResponseListener {
            override fun onLocalResponse(response: Any?) {
                super.onLocalResponse(response)
            }

            override fun onApiSuccess(apiResponse: ApiResponse) {
                mLoginActivityViewModelObserver?.hideLoader()
                navigateToRespectiveScreens(apiResponse.toResponseModel(UserData::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                mLoginActivityViewModelObserver?.hideLoader()
                // A 401 shows the server message inline on the form. Any other status goes to the
                // generic handleApiError with false.
                if (apiError.getStatusCode() == 401) {
                    mLoginActivityViewModelObserver?.showLoginError(apiError.getMessage())
                } else {
                    mLoginActivityViewModelObserver?.handleApiError(apiError, false)
                }

            }

        })
    }

    /**
     * Branches on the number of gyms: with 1 it opens the home screen for gyms[0], with 3 the
     * studio picker, and with null or empty the no-gym dialog. updateGymCount runs for any
     * non-empty list.
     */
    private fun navigateToRespectiveScreens(userData: UserData) {
        val studioList = userData.gyms
        if (!studioList.isNullOrEmpty()) {
            val studioCount = studioList.size
            mLoginActivityViewModelObserver?.updateGymCount(studioCount)
            if (studioCount == 1) {
                mLoginActivityViewModelObserver?.navigateToHomeScreen(studioList[0])
            } else {
                mLoginActivityViewModelObserver?.navigateToSelectStudioScreen()
            }
        } else {
            mLoginActivityViewModelObserver?.showNoGymLinkedDialog()
        }
    }

    fun detachObserver() {
        mLoginActivityViewModelObserver = null
    }

}
