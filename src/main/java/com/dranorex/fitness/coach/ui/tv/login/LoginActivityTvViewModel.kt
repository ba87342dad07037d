/*
 * Drives the TV login screen in two ways: an email and password form sent through the repository,
 * and code pairing over a socket, where another device authorizes this TV. Attaching an observer
 * opens the socket. Once it connects, the view model requests a login code for this device's id,
 * shows it, and requests a fresh one every two minutes. When an access token arrives for this
 * socket and device, it logs in with that token. Both login paths end in the same routing by
 * studio count, and detachObserver disconnects the socket and drops the observer.
 */
package com.dranorex.fitness.coach.ui.tv.login

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.AuthenticateTv
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.local.AccessTokenLoginModel
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.data.socket.authenticate.AuthenticateTvSocketHelper
import com.dranorex.fitness.coach.data.socket.authenticate.AuthenticateTvSocketListener
import com.dranorex.fitness.coach.extention.addSpaceAfterEachCharacter
import com.dranorex.fitness.coach.extention.isEmail
import com.dranorex.fitness.coach.extention.isPassword
import com.dranorex.fitness.coach.repository.login.LoginRepository
import com.dranorex.fitness.coach.utill.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class LoginActivityTvViewModel(repository: LoginRepository) : BaseViewModel<LoginRepository>(repository), AuthenticateTvSocketListener {

    /**
     * Nullable, and every UI call goes through a safe call, so responses or socket events that
     * arrive after detachObserver reach nothing.
     */
    private var mLoginActivityTvViewModelObserver: LoginActivityTvViewModelObserver? = null
    /**
     * Starts false from init and only turns true when both the email and password checks pass.
     */
    var isFormFilled = BaseLiveData<Boolean>()
    /**
     * The helper gets this view model as its listener, so socket events come back through the
     * overridden callbacks below.
     */
    private var mAuthenticateTvSocketHelper = AuthenticateTvSocketHelper(this)

    init {
        isFormFilled.setData(false)
    }

    /**
     * Attaching is what starts the socket; each call launches another connect.
     */
    fun attachObserver(observer: LoginActivityTvViewModelObserver) {
        this.mLoginActivityTvViewModelObserver = observer
        connectSocket()
    }

    fun validateForm(loginFormModel: LoginFormModel) {
        if (loginFormModel.email.isEmail() && loginFormModel.password.isPassword()) {
            isFormFilled.setData(true)
        } else {
            isFormFilled.setData(false)
        }
    }

    /**
     * The loader is shown first, and both outcomes hide it before anything else. A 401 shows the
     * server message as a login error, while any other failure goes to the generic handler with
     * false.
     */
    fun goForLogin(loginFormModel: LoginFormModel) {
        mLoginActivityTvViewModelObserver?.showLoader()
        repository.emailLogin(loginFormModel, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mLoginActivityTvViewModelObserver?.hideLoader()
                val model = apiResponse.toResponseModel(UserData::class.java)
                navigateToRespectiveScreens(model)
            }

            override fun onApiFailure(apiError: ApiError) {
                mLoginActivityTvViewModelObserver?.hideLoader()
                if (apiError.getStatusCode() == 401) {
                    mLoginActivityTvViewModelObserver?.showLoginError(apiError.getMessage())
                } else {
                    mLoginActivityTvViewModelObserver?.handleApiError(apiError,false)
                }
            }
        })
    }

    /**
     * Null or empty gyms leads to the no-gym dialog. For example, with three studios,
     * updateGymCount(3) is sent and then the select-studio screen opens.
     */
    private fun navigateToRespectiveScreens(userData: UserData) {
        val studio = userData.gyms
        if (studio != null && studio.isNotEmpty()) {
            val studioSize = studio.size
            mLoginActivityTvViewModelObserver?.updateGymCount(studioSize)

            // A single studio goes straight to the home screen
            if (studioSize == 1) {
                mLoginActivityTvViewModelObserver?.navigateToHomeScreen(studio[0])
            } else {
                mLoginActivityTvViewModelObserver?.navigateToSelectStudioScreen()
            }
        } else {
            mLoginActivityTvViewModelObserver?.showNoGymLinkedDialog()
        }
    }

    /**
     * Runs on the IO dispatcher inside viewModelScope, so the connect is cancelled when the view
     * model is cleared.
     */
    private fun connectSocket() {
        viewModelScope.launch(Dispatchers.IO) {
            mAuthenticateTvSocketHelper.connect()
        }
    }

    /**
     * Every successful connection, including a reconnect, requests a new login code.
     */
    override fun onSocketConnected() {
        generateCodeForTv()
    }

    override fun onSocketDisconnected() {

    }

    /**
     * Retries by calling connectSocket again at once, with no pause between attempts.
     */
    override fun onSocketConnectError() {
        connectSocket()
    }

    /**
     * Expects args[0] to parse as a JSON array whose first element is the code. If spacing out the
     * code leaves an empty string, a new code is requested straight away.
     */
    override fun onGenerateTvAppLoginCode(vararg args: Any?) {
        if (args.isEmpty()) {
            return
        }
        try {
            val jsonArray = JSONArray(args[0])
            val getCodeObj = jsonArray.get(0).toString()

            val getCode = getCodeObj.addSpaceAfterEachCharacter()

            if (getCode.isEmpty()) {
                onSocketConnected()
            } else {
                // The code is set on the main thread, then the coroutine waits
                // REFRESH_CODE_INTERVAL on IO and requests another. Each code received starts its
                // own timer this way.
                viewModelScope.launch(Dispatchers.Main){
                    mLoginActivityTvViewModelObserver?.setLoginCode(getCode)
                    withContext(Dispatchers.IO){
                        delay(REFRESH_CODE_INTERVAL)
                        generateCodeForTv()
                    }
                }
            }
        } catch (jsonException: Exception) {
            // A parse failure is only logged, and no new code is requested.
            jsonException.printStackTrace()
            AppLog.e(TAG, jsonException.localizedMessage)
        }
    }

    /**
     * Parsing runs on IO. A token for another socket or device, or an empty token, triggers a new
     * code request through onSocketConnected. The login itself switches to Main because it calls
     * the observer.
     */
    override fun onTvAppLoginAccessToken(vararg args: Any?) {
        if (args.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val jsonArray = JSONArray(args[0])
                val passAccessToken = jsonArray.get(0).toString()

                // Only accept a token addressed to this TV's socket and device
                val convertedObject = Gson().fromJson(passAccessToken, AuthenticateTv::class.java)
                if(convertedObject.tvSocketId == mAuthenticateTvSocketHelper.getSocketId() && convertedObject.tvId == Config.getDeviceUniqueId()){
                    val token = convertedObject.accessToken
                    if (!token.isNullOrEmpty()) {
                        withContext(Dispatchers.Main) {
                            goForAccessTokenLogin(token)
                        }
                    } else {
                        onSocketConnected()
                    }
                }else{
                    onSocketConnected()
                }
            } catch (jsonException: Exception) {
                jsonException.printStackTrace()
                AppLog.e(TAG, jsonException.localizedMessage)
            }
        }
    }

    /**
     * Sends the token with this device's unique id and handles the response the same way as
     * goForLogin.
     */
    private fun goForAccessTokenLogin(accessToken: String) {
        mLoginActivityTvViewModelObserver?.showLoader()
        val model = AccessTokenLoginModel()
        model.access_token = accessToken
        model.deviceId = Config.getDeviceUniqueId()

        repository.accessTokenLogin(model, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mLoginActivityTvViewModelObserver?.hideLoader()
                val model = apiResponse.toResponseModel(UserData::class.java)
                navigateToRespectiveScreens(model)
            }

            override fun onApiFailure(apiError: ApiError) {
                mLoginActivityTvViewModelObserver?.hideLoader()
                if (apiError.getStatusCode() == 401) {
                    mLoginActivityTvViewModelObserver?.showLoginError(apiError.getMessage())
                } else {
                    mLoginActivityTvViewModelObserver?.handleApiError(apiError,false)
                }
            }
        })
    }

    /**
     * The device unique id is the payload of the code request, and it is also the value incoming
     * tokens must carry in tvId.
     */
    private fun generateCodeForTv() {
        val generateCodeForTv = Config.getDeviceUniqueId()
        mAuthenticateTvSocketHelper.generateTvAppLoginCode(generateCodeForTv)
    }

    /**
     * The socket is disconnected before the observer is cleared.
     */
    fun detachObserver() {
        mAuthenticateTvSocketHelper.disconnect()
        mLoginActivityTvViewModelObserver = null
    }

    companion object {
        const val TAG = "LoginActivityTvViewModel"
        /**
         * 2 × 60 × 1000 = 120000 milliseconds, which is two minutes.
         */
        private const val REFRESH_CODE_INTERVAL = 2 * 60 * 1000L
    }
}
