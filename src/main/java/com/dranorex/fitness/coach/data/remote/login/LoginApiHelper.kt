/*
 * Declares the account and session calls of the data layer, from signing in by form, token or TV
 * code to logging out and checking the app version. Each method returns nothing, so results can
 * come back only through the nullable ApiResponseListener.
 */
package com.dranorex.fitness.coach.data.remote.login

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelper
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.entity.local.SignUpFormModel

interface LoginApiHelper : BaseApiHelper {
    fun apiCallToCheckAppVersion(mApiResponseListener: ApiResponseListener?)
    fun apiCallToLogin(loginFormModel: LoginFormModel, mApiResponseListener: ApiResponseListener?)
    fun apiCallToSubmitSignUpInfo(signUpFormModel: SignUpFormModel, mApiResponseListener: ApiResponseListener?)
    fun apiCallToGetForgotPasswordLink(email: String, mApiResponseListener: ApiResponseListener?)
    fun apiCallToAccessTokenLogin(accessTokenLoginModel: AccessTokenLoginModel, mApiResponseListener: ApiResponseListener?)
    fun apiCallToLogout(accessToken: String?, mApiResponseListener: ApiResponseListener?)
    /**
     * code is non-null, while accessToken may be null.
     */
    fun apiCallToLoginTvWithCode(accessToken: String?, code: String, mApiResponseListener: ApiResponseListener?)
}
