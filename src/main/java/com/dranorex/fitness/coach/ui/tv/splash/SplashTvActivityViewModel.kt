/*
 * Runs the TV splash start-up: it fetches app version data, then either asks the observer to show
 * an update dialog or reads stored user data and logs in with its access token. A successful login
 * result is then routed to a screen based on the gyms it lists. Every result goes only to the
 * attached observer through `?.`, so `attachObserver` must come before `checkAppVersioning` for
 * anything to be shown. With no observer, or after `detachObserver`, those calls do nothing. A
 * failed step, other than a 401 on login, offers a retry that reruns that same step.
 */
package com.dranorex.fitness.coach.ui.tv.splash

import androidx.lifecycle.viewModelScope
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.AppVersion
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.repository.login.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashTvActivityViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository> (repository){

    /**
     * Every use goes through `?.`, so callbacks that arrive after `detachObserver` have no effect.
     */
    private var mSplashTvActivityViewModelObserver: SplashTvActivityViewModelObserver? = null
    fun attachObserver(observer: SplashTvActivityViewModelObserver) {
        this.mSplashTvActivityViewModelObserver = observer
    }

    fun checkAppVersioning() {

        // This is the entry point of the chain. The retry callback calls this method again, so
        // each retry sends a fresh version request.
        repository.checkAppVersion(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                val response = apiResponse.toResponseModel(AppVersion::class.java)
                handleAppVersionResponse(response)
            }

            override fun onApiFailure(apiError: ApiError) {
                mSplashTvActivityViewModelObserver?.displayErrorWithRetry(
                    apiError.getMessage(),
                    object : BaseView.OnErrorCallback {
                        override fun onErrorClick() {
                            checkAppVersioning()
                        }
                    }
                )
            }
        })
    }

    private fun handleAppVersionResponse(mAppVersion: AppVersion) {
        // The constants are saved before the decision, so they are stored whether login follows or
        // the update dialog does.
        Config.saveAppConstant(mAppVersion)
        // Login goes ahead only when both values are at most 116. For example, critical 115 and
        // latest 117 gives a non-critical dialog, while critical 117 gives a critical one.
        if (mAppVersion.android_coach_tv_critical_version <= 116 &&
            mAppVersion.android_coach_tv_latest_version <= 116
        ) checkForAccessToken() else mSplashTvActivityViewModelObserver?.showAppUpdateDialog(
            mAppVersion.android_coach_tv_critical_version > 116,
            mAppVersion.android_coach_tv_title, mAppVersion.android_coach_tv_message
        )
    }

    fun checkForAccessToken() {
        // `getUserData` runs on the IO dispatcher, and the result is switched to Main before any
        // observer call is made.
        viewModelScope.launch(Dispatchers.IO) {
            val mUserData = getUserData()
            withContext(Dispatchers.Main) {
                mUserData?.let {
                    val accessToken = it.access_token
                    // Missing user data and a null or empty token both lead to the welcome screen
                    // without a login request.
                    if (!accessToken.isNullOrEmpty())
                        goForAccessTokenLogin(accessToken = accessToken)
                    else
                        mSplashTvActivityViewModelObserver?.navigateToWelcomeScreen()

                } ?: mSplashTvActivityViewModelObserver?.navigateToWelcomeScreen()
            }
        }
    }

    private fun goForAccessTokenLogin(accessToken: String) {
        var mAccessTokenLoginModel = AccessTokenLoginModel()
        with(mAccessTokenLoginModel) {
            access_token = accessToken
            // This stays null if no observer is attached when the request is built.
            deviceId = mSplashTvActivityViewModelObserver?.deviceId
        }

        repository.accessTokenLogin(mAccessTokenLoginModel, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                val userData = apiResponse.toResponseModel(UserData::class.java)
                navigateToRespectiveScreens(userData)
            }

            override fun onApiFailure(apiError: ApiError) {
                // A 401 clears the stored data and goes to the welcome screen with no retry. Any
                // other failure offers a retry with the same token.
                if (apiError.getStatusCode() == 401) {
                    mSplashTvActivityViewModelObserver?.clearDataOnly()
                    mSplashTvActivityViewModelObserver?.navigateToWelcomeScreen()
                } else {
                    mSplashTvActivityViewModelObserver?.displayErrorWithRetry(
                        apiError.getMessage(),
                        object : BaseView.OnErrorCallback {
                            override fun onErrorClick() {
                                goForAccessTokenLogin(accessToken)
                            }
                        }
                    )
                }


            }
        })
    }

    private fun navigateToRespectiveScreens(mUserData: UserData) {
        val gymList = mUserData.gyms
        // A null or empty gym list shows the no-gym dialog and skips gym selection.
        if (!gymList.isNullOrEmpty()) {
            val gymCount = gymList.size
            mSplashTvActivityViewModelObserver?.updateGymCount(gymCount)
            // A preferred gym is used only if its `gym_id` appears in the response, and the
            // response's own entry is passed on. A null preference or no match falls back to the
            // count rule.
            mSplashTvActivityViewModelObserver?.getSelectedGym()?.let { prefGym ->
                val filteredGym = gymList.find { it.gym_id == prefGym.gym_id }
                if (filteredGym != null) {
                    // Pref Gym Available, Navigate to Home Screen with Selected Gym
                    mSplashTvActivityViewModelObserver?.navigateToHomeScreen(filteredGym)
                } else
                    checkGymCountAndNavigate(gymCount, gymList)
            } ?: checkGymCountAndNavigate(gymCount, gymList)

        } else {
            mSplashTvActivityViewModelObserver?.showNoGymLinkedDialog()
        }

    }

    private fun checkGymCountAndNavigate(gymCount: Int, gymList: List<Studio>) {
        // With exactly one gym the app goes straight to home with it. For example, three gyms with
        // no matching preference open studio selection instead.
        if (gymCount == 1) {
            mSplashTvActivityViewModelObserver?.navigateToHomeScreen(gymList[0])
        } else {
            mSplashTvActivityViewModelObserver?.navigateToSelectStudioScreen()
        }
    }

    fun detachObserver() {
        this.mSplashTvActivityViewModelObserver = null
    }
}
