/*
 * Lets fragments meet the same BaseView contract as activities without repeating UI code.
 * Component setup follows the view lifecycle: attachComponent() in onViewCreated before
 * initView(), and detachComponent() in onDestroyView. Apart from getSelectedGym, each call
 * resolves the current host through requireActivity() and delegates to it. Such calls throw if
 * made while the fragment is detached, and a host that does not implement the listener fails with
 * a ClassCastException.
 */
package com.dranorex.fitness.coach.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.retrofit.ApiError

/**
 * Base for fragments: inflates getLayout(), then attachComponent() and initView(); every BaseView
 * call goes to the host activity, which must implement FragmentToActivityInteractionListener.
 */
abstract class BaseFragment<VM : BaseViewModel<*>> : Fragment(), BaseView {

    @JvmField
    protected var viewModel: VM? = null

    fun getViewModel(): VM? = viewModel

    fun setViewModel(viewModel: VM?) {
        this.viewModel = viewModel
    }

    /**
     * Resolved on every access rather than cached, so it always refers to the current host after
     * the activity is recreated.
     */
    private val host: FragmentToActivityInteractionListener
        get() = requireActivity() as FragmentToActivityInteractionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachComponent()
        initView(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Tied to the view because a view can be destroyed and recreated while the fragment
        // survives, for example on the back stack.
        detachComponent()
        super.onDestroyView()
    }

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    open fun isHideKeyBoardOnOutSideTouch(): Boolean = false

    open fun isBackPressAllowedFromFragment(): Boolean = true

    override fun attachComponent() {}
    override fun detachComponent() {}
    override fun showLoader(msg: String, message: Int) = host.showLoader(msg, message)
    override fun hideLoader() = host.hideLoader()
    override fun showToast(msg: String, message: Int) = host.showToast(msg, message)
    override fun displayError(msg: String, message: Int) = host.displayError(msg, message)
    override fun displayErrorWithRetry(msg: String, onErrorCallback: BaseView.OnErrorCallback) =
        host.displayErrorWithRetry(msg, onErrorCallback)
    override fun displayErrorWithRetry(message: Int, onErrorCallback: BaseView.OnErrorCallback) =
        host.displayErrorWithRetry(message, onErrorCallback)
    override fun dismissErrorView() = host.dismissErrorView()
    override fun hideKeyboard() = host.hideKeyboard()
    override fun saveSelectedGym(mStudio: Studio) = host.saveSelectedGym(mStudio)
    /**
     * Reads Config directly rather than going through the host; both paths read the same stored
     * gym.
     */
    override fun getSelectedGym(): Studio = Config.getSelectedGym()
    override fun getGymCount(): Int = host.getGymCount()
    override fun updateGymCount(gymCount: Int) = host.updateGymCount(gymCount)
    override fun showSuccessMessage(message: String) = host.showSuccessMessage(message)
    override fun showSuccessMessage(messageResId: Int) = host.showSuccessMessage(messageResId)
    override fun navigateToHomeScreen(studio: Studio) = host.navigateToHomeScreen(studio)
    override fun handleApiError(apiError: ApiError, isCheckSessionExpired: Boolean) =
        host.handleApiError(apiError, isCheckSessionExpired)
    override fun handleApiErrorWithRetry(apiError: ApiError, isCheckSessionExpired: Boolean, mOnErrorCallback: BaseView.OnErrorCallback) =
        host.handleApiErrorWithRetry(apiError, isCheckSessionExpired, mOnErrorCallback)
    override fun checkNetworkConnectedAndShowError(): Boolean = host.checkNetworkConnectedAndShowError()
    override fun isNetworkConnected(): Boolean = host.isNetworkConnected()
    /**
     * Both logout calls run on the host, so it is the activity's viewModel session that gets
     * cleared.
     */
    override fun clearDataOnly() = host.clearDataOnly()
    override fun clearDataAndNavigateToLoginScreen() = host.clearDataAndNavigateToLoginScreen()
}
