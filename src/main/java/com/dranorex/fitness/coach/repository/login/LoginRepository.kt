/*
 * Declares the login-related operations a repository offers: app version check, email and
 * access-token login, sign-up submission, password-reset link, logout and code-based TV login.
 * Results come back through an optional ApiResponseListener rather than a return value.
 */
package com.dranorex.fitness.coach.repository.login

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.entity.local.SignUpFormModel
import com.dranorex.fitness.coach.repository.BaseRepository

interface LoginRepository : BaseRepository {

    fun checkAppVersion(mApiResponseListener: ApiResponseListener?)

    fun emailLogin(loginFormModel: LoginFormModel, mApiResponseListener: ApiResponseListener?)

    fun submitJoinTribeInfo(signUpFormModel: SignUpFormModel, mApiResponseListener: ApiResponseListener?)

    fun getResetPasswordLink(email: String, mApiResponseListener: ApiResponseListener?)

    fun accessTokenLogin(accessTokenLoginModel: AccessTokenLoginModel, mApiResponseListener: ApiResponseListener?)

    fun logout(mApiResponseListener: ApiResponseListener?)

    fun loginTvWithCode(code: String, mApiResponseListener: ApiResponseListener?)

}
