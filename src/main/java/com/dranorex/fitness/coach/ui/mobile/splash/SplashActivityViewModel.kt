/*
 * Drives the splash-screen startup sequence. It checks for root, then for network and Play
 * services, before asking the view for a push token. It also runs an app-version check and a login
 * with the stored token that picks the next screen. The class holds only a nullable observer
 * reference, and every view call goes through it with safe calls, so results that arrive after
 * detachObserver are dropped. Most failures offer a retry that re-runs the same step.
 */
package com.dranorex.fitness.coach.ui.mobile.splash

import androidx.lifecycle.viewModelScope
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseView.OnErrorCallback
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
import com.dranorex.fitness.coach.utill.RootUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivityViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository) {
    private var mSplashViewModelObserver: SplashViewModelObserver? = null


    /**
     * Must be called before init; with no observer the root alert, error dialogs and navigation
     * are all skipped.
     */
    fun attachObserver(observer: SplashViewModelObserver) {
        this.mSplashViewModelObserver = observer
    }

    /**
     * On a rooted device the chain waits for the user's choice in the alert; proceeding continues
     * with exactly the checks an unrooted device gets.
     */
    fun init() {
        if (RootUtil.isDeviceRooted()) {
            mSplashViewModelObserver?.showDeviceRootedAlert(object : RootConfirmationListener {
                override fun onProceed() {

                    registerForFcmToken()
                }

                override fun onExit() {
                    mSplashViewModelObserver?.exit()
                }
            })
        } else {
            registerForFcmToken()
        }

    }

    /**
     * Also its own retry target, so each retry repeats the network check from the start before the
     * Play services check.
     */
    fun registerForFcmToken() {
        if (mSplashViewModelObserver?.isNetworkConnected() != true) {
            mSplashViewModelObserver?.displayErrorWithRetry(R.string.error_internet_not_connected, object : OnErrorCallback {
                override fun onErrorClick() {
                    registerForFcmToken()
                }
            })
            return
        }

        // When Play services are unavailable no error or retry is shown from here; the flow simply
        // stops.
        if (mSplashViewModelObserver?.isPlayServiceAvailable() != true) {
            return
        }

        mSplashViewModelObserver?.fetchFcmToken()

    }

    /**
     * Nothing in this class calls this method; it runs only when a caller starts it, and a failure
     * offers a retry of the whole request.
     */
    fun checkAppVersioning() {
        getRepository().checkAppVersion(object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                handleAppVersionResponse(apiResponse.toResponseModel<AppVersion>(AppVersion::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                mSplashViewModelObserver?.displayErrorWithRetry(apiError.getMessage(), object :OnErrorCallback{
                    override fun onErrorClick() {
                        checkAppVersioning()
                    }
                })
            }
        })
    }

    private fun handleAppVersionResponse(mAppVersion: AppVersion) {
        // Stored before the comparison, so the values are saved whether or not an update is
        // offered.
        Config.saveAppConstant(mAppVersion)
        // Versions above 116 mean a newer build is available
        if (mAppVersion.android_coach_critical_version <= 116
                && mAppVersion.android_coach_latest_version <= 116) {
            checkForAccessToken()
            return
        } else {
            val isForcedUpdate = mAppVersion.android_coach_critical_version > 116
            mSplashViewModelObserver?.showAppUpdateDialog(isForcedUpdate,
                    mAppVersion.android_coach_title,
                    mAppVersion.android_coach_message)
        }
    }

    fun checkForAccessToken() {
        // Stored user data is read on the IO dispatcher, then the code switches to Main before
        // touching the observer.
        viewModelScope.launch(Dispatchers.IO) {
            val userData: UserData? = getUserData()
            withContext(Dispatchers.Main) {
                // A null user or a null or empty token both lead to the welcome screen; the
                // non-null assertion below relies on this check.
                if (userData != null && !userData.access_token.isNullOrEmpty()) {
                    goForAccessTokenLogin(userData.access_token!!)
                } else {
                    mSplashViewModelObserver?.navigateToWelcomeScreen()
                }
            }
        }
    }

    private fun goForAccessTokenLogin(accessToken: String) {
        var model: AccessTokenLoginModel = AccessTokenLoginModel()
        model.access_token = accessToken
        // Null when no observer is attached.
        model.deviceId = mSplashViewModelObserver?.deviceId
        getRepository().accessTokenLogin(model, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                navigateToRespectiveScreens(apiResponse.toResponseModel<UserData>(UserData::class.java))
            }

            override fun onApiFailure(apiError: ApiError) {
                // A 401 clears local data and goes to the welcome screen without retrying; any
                // other failure retries with the same token.
                if (apiError.getStatusCode()==401){
                    mSplashViewModelObserver?.clearDataOnly()
                    mSplashViewModelObserver?.navigateToWelcomeScreen()
                }else {
                    mSplashViewModelObserver?.displayErrorWithRetry(apiError.getMessage(), object : OnErrorCallback {
                        override fun onErrorClick() {
                            goForAccessTokenLogin(accessToken)
                        }
                    })
                }
            }
        })
    }

    /**
     * A null or empty gym list shows the no-gym dialog; otherwise the count is reported and a
     * previously selected gym is reused if its gym_id is still in the list.
     */
    private fun navigateToRespectiveScreens(mUserData: UserData) {
        val gyms = mUserData.gyms
        if (gyms != null && gyms.isNotEmpty()) {
            val gymCount = gyms.size
            mSplashViewModelObserver?.updateGymCount(gymCount)
            val selectedGym = mSplashViewModelObserver?.getSelectedGym()
            if (selectedGym == null) {
                checkGymCountAndNavigate(gymCount, gyms)
            } else {
                // If several gyms share the id, the first in list order wins.
                val activeGym: Studio? = gyms.find { it.gym_id == selectedGym.gym_id }
                if (activeGym != null) {
                    mSplashViewModelObserver?.navigateToHomeScreen(activeGym)

                } else {
                    checkGymCountAndNavigate(gymCount,gyms)

                }

            }
        } else {
            mSplashViewModelObserver?.showNoGymLinkedDialog()
        }
    }

    /**
     * gymCount is gyms.size of a non-empty list, so list[0] exists when it is 1; two or more gyms
     * go to studio selection.
     */
    private fun checkGymCountAndNavigate(gymCount: Int, list: List<Studio>) {
        if (gymCount == 1) {
            mSplashViewModelObserver?.navigateToHomeScreen(list[0])
        } else {
            mSplashViewModelObserver?.navigateToSelectStudioScreen()
        }
    }

    /**
     * After this, pending API and coroutine results still run but reach no view.
     */
    fun detachObserver() {
        this.mSplashViewModelObserver = null;
    }


}
