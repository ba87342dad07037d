/*
 * Implements the account calls on top of BaseApiHelperImpl, building an ApiParams map where a body
 * is needed and posting it through getApiInterface(false) and executeApiCall. The version check,
 * form login, sign-up and forgot-password calls build the header with no token, while token login,
 * logout and TV login pass one. Both login paths attach the same device block: device id, a push
 * token or device-based fallback, a fixed device type, the app version and the current zone
 * offset.
 */
package com.dranorex.fitness.coach.data.remote.login

import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelperImpl
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.entity.local.SignUpFormModel
import com.dranorex.fitness.coach.data.retrofit.ApiParams
import javax.inject.Inject
import retrofit2.Retrofit

open class LoginApiHelperImpl @Inject constructor(
        mRetrofit: Retrofit,
        mRetrofitIncreasedTimeOut: Retrofit
) : BaseApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut), LoginApiHelper {

    /**
     * Sends no body at all, only the header built without a token.
     */
    override fun apiCallToCheckAppVersion(mApiResponseListener: ApiResponseListener?) {
        executeApiCall(getApiInterface(false).postCall(APP_VERSION, getApiHeader()), mApiResponseListener)
    }

    override fun apiCallToLogin(loginFormModel: LoginFormModel, mApiResponseListener: ApiResponseListener?) {
        // Falls back to a device-based token when no FCM token is available
        val fcmKey = Config.getFcmToken()?: "ANDROID" + Config.getDeviceUniqueId()
        val apiParams = ApiParams.Builder()
                .add("email", loginFormModel.email)
                .add("password", loginFormModel.password)
                .add("device_id", loginFormModel.deviceId)
                .add("device_token", fcmKey)
                .add("device_type", "ANDROID")
                .add("app_version", 116)
                .add("timezone_offset", getCurrentZoneOffset())
                .build()
        executeApiCall(getApiInterface(false).postCall(LOGIN, getApiHeader(), apiParams.getMap()), mApiResponseListener)
    }

    override fun apiCallToSubmitSignUpInfo(signUpFormModel: SignUpFormModel, mApiResponseListener: ApiResponseListener?) {
        // Only a blank phone drops the country code: phone "  " gives "", while countryCode "+44"
        // and phone "7700" give "+44 7700"; a non-blank phone is sent untrimmed.
        val phoneNo = if (signUpFormModel.phone.trim().isEmpty()) "" else signUpFormModel.countryCode + " " + signUpFormModel.phone
        val apiParams = ApiParams.Builder()
                .add("email", signUpFormModel.email)
                .add("first_name", signUpFormModel.firstName)
                .add("last_name", signUpFormModel.lastName)
                .add("city", signUpFormModel.city)
                .add("country", signUpFormModel.country)
                .add("gym_name", signUpFormModel.gym)
                .add("phone", phoneNo)
                .build()
        executeApiCall(getApiInterface(false).postCall(SUBMIT_SIGN_UP_LEADS, getApiHeader(),apiParams.getMap()), mApiResponseListener)
    }

    override fun apiCallToGetForgotPasswordLink(email: String, mApiResponseListener: ApiResponseListener?) {
        val apiParams = ApiParams.Builder()
                .add("email", email)
                .build()
        executeApiCall(getApiInterface(false).postCall(GET_FORGOT_PASSWORD_LINK,getApiHeader(), apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Logs in with an existing access token in the header; the body carries only the device block,
     * built as in apiCallToLogin, including the device-based fallback when Config.getFcmToken()
     * returns null.
     */
    override fun apiCallToAccessTokenLogin (accessTokenLoginModel: AccessTokenLoginModel, mApiResponseListener: ApiResponseListener?) {
        val fcmKey = Config.getFcmToken()?: "ANDROID" + Config.getDeviceUniqueId()
        val apiParams = ApiParams.Builder()
                .add("device_id", accessTokenLoginModel.deviceId)
                .add("device_token", fcmKey)
                .add("device_type", "ANDROID")
                .add("app_version", 116)
                .add("timezone_offset", getCurrentZoneOffset())
                .build()
        executeApiCall(getApiInterface(false).postCall(ACCESS_TOKEN_LOGIN, getApiHeader(accessTokenLoginModel.access_token),
                apiParams.getMap()), mApiResponseListener)
    }

    /**
     * Uses the postCall overload without a parameter map, so the token in the header is the only
     * data sent.
     */
    override fun apiCallToLogout(accessToken : String?, mApiResponseListener: ApiResponseListener?) {
        executeApiCall(getApiInterface(false).postCall(LOGOUT, getApiHeader(accessToken)), mApiResponseListener)
    }

    /**
     * The TV code goes in the body, while the access token, which may be null, goes in the header.
     */
    override fun apiCallToLoginTvWithCode(
        accessToken: String?,
        code: String,
        mApiResponseListener: ApiResponseListener?
    ) {
        val apiParams = ApiParams.Builder()
            .add("code", code)
            .build()
        executeApiCall(getApiInterface(false).postCall(LOGIN_TV_WITH_CODE, getApiHeader(accessToken), apiParams.getMap()), mApiResponseListener)
    }


    /**
     * APP_VERSION and LOGOUT point at v1/member paths and SUBMIT_SIGN_UP_LEADS at a v1/website
     * path; the rest are under v1/coach.
     */
    companion object {
        private const val LOGIN = "v1/coach/login"
        private const val APP_VERSION = "v1/member/app-versions"
        private const val SUBMIT_SIGN_UP_LEADS = "v1/website/leads-from-coach-app"
        private const val GET_FORGOT_PASSWORD_LINK = "v1/coach/forgot-password"
        private const val ACCESS_TOKEN_LOGIN = "v1/coach/access-token-login"
        private const val LOGOUT = "v1/member/logout"
        private const val LOGIN_TV_WITH_CODE = "v1/coach/tv-login-with-code"
    }
}
