/*
 * Declares what a screen must offer shared code: a loader, toasts, error and success messages, a
 * stored Studio with a gym count, network checks, API error handling and data clearing. Most
 * message methods take either a String or an Int resource id. The retry variants also take an
 * OnErrorCallback.
 */
package com.dranorex.fitness.coach.base.view

import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.retrofit.ApiError

interface BaseView {
    fun getLayout(): Int
    fun attachComponent()
    /**
     * Both parameters have defaults, so a caller may pass only the text or only the Int id.
     */
    fun showLoader(msg: String = "", message: Int = 0)
    fun hideLoader()
    fun showToast(msg: String = "", message: Int = 0)
    fun displayError(msg: String = "", message: Int = 0)
    fun displayErrorWithRetry(msg: String = "", onErrorCallback: OnErrorCallback)
    fun displayErrorWithRetry(message: Int = 0, onErrorCallback: OnErrorCallback)
    fun dismissErrorView()
    fun hideKeyboard()
    fun saveSelectedGym(mStudio: Studio)
    fun getSelectedGym(): Studio?
    fun getGymCount(): Int
    fun updateGymCount(gymCount: Int)
    fun showSuccessMessage(message: String)
    fun showSuccessMessage(messageResId: Int)
    fun navigateToHomeScreen(studio: Studio)
    fun detachComponent()
    /**
     * A caller that leaves out isCheckSessionExpired passes true.
     */
    fun handleApiError(apiError: ApiError, isCheckSessionExpired: Boolean = true)
    fun handleApiErrorWithRetry(apiError: ApiError, isCheckSessionExpired: Boolean = true,
                                mOnErrorCallback: OnErrorCallback)

    /**
     * This single-method callback is the argument type of both retry variants.
     */
    interface OnErrorCallback {
        fun onErrorClick()
    }

    fun checkNetworkConnectedAndShowError(): Boolean

    fun isNetworkConnected(): Boolean
    fun clearDataOnly()
    fun clearDataAndNavigateToLoginScreen()

}
