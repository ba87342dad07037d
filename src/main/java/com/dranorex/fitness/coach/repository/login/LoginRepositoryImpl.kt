/*
 * Implements the login repository by forwarding each call to the LoginApiHelper obtained through
 * getApiHelper(). Every method except checkAppVersion starts a coroutine with launch, which relies
 * on BaseRepositoryImpl supplying a coroutine scope, so those methods return before the request is
 * made. The two login paths wrap the caller's listener so that saveUserData runs on success before
 * the caller is notified. The other calls pass the listener straight through. Logout and TV login
 * also send the token from getAccessToken().
 */
package com.dranorex.fitness.coach.repository.login

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.entity.local.SignUpFormModel
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl
import javax.inject.Inject
import kotlinx.coroutines.launch

open class LoginRepositoryImpl @Inject constructor(mAppDatabase: AppDatabase, mApiHelper: LoginApiHelper) :
    BaseRepositoryImpl<LoginApiHelper>(mAppDatabase, mApiHelper), LoginRepository {

    /**
     * Called directly rather than inside launch, so the helper call starts on the caller's thread.
     */
    override fun checkAppVersion(mApiResponseListener: ApiResponseListener?) {
        getApiHelper().apiCallToCheckAppVersion(mApiResponseListener)
    }

    override fun emailLogin(loginFormModel: LoginFormModel, mApiResponseListener: ApiResponseListener?) {
        launch {

            // saveUserData runs before the caller's onApiSuccess, and it runs even when
            // mApiResponseListener is null. Failures are only forwarded, and nothing is saved for
            // them.
            getApiHelper().apiCallToLogin(loginFormModel, object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    saveUserData(apiResponse)
                    mApiResponseListener?.onApiSuccess(apiResponse)
                }

                override fun onApiFailure(apiError: ApiError) {
                    mApiResponseListener?.onApiFailure(apiError)
                }
            })
        }
    }

    override fun submitJoinTribeInfo(signUpFormModel: SignUpFormModel, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToSubmitSignUpInfo(signUpFormModel, mApiResponseListener)
        }
    }

    override fun getResetPasswordLink(email: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToGetForgotPasswordLink(email, mApiResponseListener)
        }
    }

    override fun accessTokenLogin(
        accessTokenLoginModel: AccessTokenLoginModel,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            // Same wrapping as emailLogin: the response is saved first, then the caller is
            // notified.
            getApiHelper().apiCallToAccessTokenLogin(accessTokenLoginModel, object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    saveUserData(apiResponse)
                    mApiResponseListener?.onApiSuccess(apiResponse)
                }

                override fun onApiFailure(apiError: ApiError) {
                    mApiResponseListener?.onApiFailure(apiError)
                }
            })
        }
    }

    override fun logout(mApiResponseListener: ApiResponseListener?) {
        launch {
            // getAccessToken() is evaluated inside the coroutine, so the token sent is the one
            // held when the coroutine runs, not when logout was called.
            getApiHelper().apiCallToLogout(getAccessToken(), mApiResponseListener)
        }
    }

    override fun loginTvWithCode(code: String, mApiResponseListener: ApiResponseListener?) {
        launch {
            getApiHelper().apiCallToLoginTvWithCode(getAccessToken(), code, mApiResponseListener)
        }
    }
}
