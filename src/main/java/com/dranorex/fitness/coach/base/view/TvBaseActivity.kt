package com.dranorex.fitness.coach.base.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.dranorex.fitness.coach.BuildConfig
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseView.OnErrorCallback
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.entity.CommonActions
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.ui.tv.home.HomeTvActivity
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity
import com.dranorex.fitness.coach.utill.AppLog
import com.dranorex.fitness.coach.utill.DeviceUtil
import com.dranorex.fitness.coach.utill.Utility

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.net.HttpURLConnection

/**
 * Base for TV screens: subclasses supply getLayout() and initView(); the view model slot stays
 * null until a subclass sets it, so every use below goes through ?. and does nothing while it is
 * null.
 */
abstract class TvBaseActivity<VM : BaseViewModel<*>> : FragmentActivity(), BaseView,
    FragmentToActivityInteractionListener {
    private var mProgressDialog: Dialog? = null
    private var snackbar: Snackbar? = null

    protected lateinit var mUserData: UserData

    protected var viewModel: VM? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        attachComponent()
        initView(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    override fun onResume() {
        super.onResume()
        // A new overlay view is added on every resume while the watermark flag is set, so each
        // pass through onResume stacks one more copy.
        if (Config.getWaterMark()) {
            val drawOnTop = DrawOnTop(this)
            addContentView(drawOnTop, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
            // Raised above the content views so the watermark text draws over the layout.
            drawOnTop.bringToFront()
        }
    }

    /**
     * This method will make an observer to get a common action
     */
    protected fun attachCommonObserber() {
        viewModel?.commonActionLiveData?.observe(this, object : Observer<CommonActions> {
            override fun onChanged(commonActions: CommonActions?) {
                // A null action is ignored; only codes 1 (show) and 2 (hide) do anything.
                if (commonActions == null) {
                    return
                }
                when {
                    commonActions.action == 1 -> {
                        showLoader()
                    }

                    commonActions.action == 2 -> {
                        hideLoader()
                    }
                }
            }
        })
    }

    /**
     * This method used for showing full screen loader
     */
    override fun showLoader(msg: String, message: Int) {
        // Any earlier dialog is closed before a new one is made, so at most one loader is tracked;
        // the msg and message arguments are not used.
        hideLoader()
        mProgressDialog = ProgressDialog().show(
            this
        )
    }

    /**
     * This method used for hide the loader
     */
    override fun hideLoader() {
        mProgressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * This method used for show Toast Message
     */
    override fun showToast(msg: String, message: Int) {
        // With neither a text nor a positive resource id there is nothing to show; the text wins
        // when both are given.
        if (TextUtils.isEmpty(msg) && message <= 0) {
            return
        }
        Toast.makeText(
            this, if (TextUtils.isEmpty(msg)) getString(message) else msg, Toast
                .LENGTH_SHORT
        ).show()
    }

    /**
     * This method used for displaying the Snackbar
     */
    override fun displayError(msg: String, message: Int) {
        if (TextUtils.isEmpty(msg) && message <= 0) {
            return
        }
        snackbar =
            AppLog.showSnackBar(
                this, if (TextUtils.isEmpty(msg)) {
                    getString(message)
                } else {
                    msg
                }
            )
    }

    /**
     * This method used for displaying the Snackbar
     */
    override fun displayErrorWithRetry(msg: String, onErrorCallback: OnErrorCallback) {
        snackbar =
            AppLog.showSnackBar(
                this, msg, onErrorCallback
            )
    }

    override fun displayErrorWithRetry(message: Int, onErrorCallback: OnErrorCallback) {
        snackbar =
            AppLog.showSnackBar(
                this, getString(message), onErrorCallback
            )
    }

    /**
     * This method used to dismiss the snackbar
     */
    override fun dismissErrorView() {
        // The reference is dropped after dismissing, so a second call does nothing.
        if (null != snackbar) {
            snackbar?.dismiss()
            snackbar = null
        }
    }

    /**
     * This methods used for just setting and overriding true or false from child activity if you want
     * to hide
     * keyboard at you own
     *
     * @return
     */
    open fun isHideKeyBoardOnOutSideTouch(): Boolean {

        val fragment: Fragment? = if (supportFragmentManager.fragments.size > 0)
            supportFragmentManager.fragments[0]
        else null

        // Only the fragment at index 0 is consulted; other fragments never decide this, and with
        // no fragments the answer is false.
        return (fragment != null) && fragment is BaseFragment<*> && fragment.isHideKeyBoardOnOutSideTouch()
    }

    /**
     * Dismisses the error view and tells whether back press is allowed,
     * asking the first fragment if it is a BaseFragment
     *
     * @return
     */
    open fun isBackPressedAllowed(): Boolean {
        // Any visible snackbar is dismissed on every back-press check, whatever the answer.
        dismissErrorView()
        val fragment: Fragment? = if (supportFragmentManager.fragments.size > 0)
            supportFragmentManager.fragments[0]
        else null

        // With no fragment, or a first fragment that is not a BaseFragment, back press is always
        // allowed.
        return if ((fragment != null) && fragment is BaseFragment<*>) fragment.isBackPressAllowedFromFragment() else true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val hideKeyBoard = isHideKeyBoardOnOutSideTouch()
        // When the first fragment does not ask for it, touches go straight to the default dispatch
        // with no focus bookkeeping.
        if (!hideKeyBoard) return super.dispatchTouchEvent(ev)
        val oldFocus = currentFocus
        try {
            val returnValue = super.dispatchTouchEvent(ev)
            if (oldFocus is EditText) {

                val view = currentFocus
                val currentViewLocation = IntArray(2)
                // Callers get the touch event even when this block throws: any exception is caught
                // below and the method then reports false instead of the value from super.
                view!!.getLocationOnScreen(currentViewLocation)
                // These offsets shift the raw screen coordinates into the same frame as
                // view.left/top, so the bounds test below compares like with like.
                val left = view.left - currentViewLocation[0]
                val top = view.top - currentViewLocation[1]

                val rawX: Float = ev.rawX + left
                val rawY: Float = ev.rawY + top

                // The keyboard is hidden only when a finger lifts outside the focused view;
                // touches that land inside the field keep it open.
                if (ev.action == MotionEvent.ACTION_UP && (rawX < view.left || rawX >= view.right || rawY < view.top || rawY > view.bottom)) {
                    hideKeyboard()
                }
            }
            return returnValue
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    class DrawOnTop(context: Context?) : View(context) {
        override fun onDraw(canvas: Canvas) {
            // The paint is set up again on each draw; the text is placed 10 px plus its own width
            // in from the right edge and 15 px up from the bottom.
            paintText.color = Color.GRAY
            paintText.textSize = Utility.dpToPx(context, OVERLAY_TEXT_SIZE_INT)
            paintText.getTextBounds(OVERLAY_TEXT, 0, OVERLAY_TEXT.length, bounds)
            canvas.drawText(
                OVERLAY_TEXT,
                (width - (bounds.width() + TEN)).toFloat(),
                height - 15f,
                paintText
            )
        }

        private val paintText: Paint = Paint()
        private val bounds: Rect = Rect()

    }

    /**
     * This method used for hide the keyboard from visible
     */
    override fun hideKeyboard() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Check if no view has focus:
        val view = window.currentFocus

        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * This methods internet or wifi is connected.
     * if not showing error with given resource string message or if there is taking string argument
     * from method
     */
    override fun checkNetworkConnectedAndShowError(): Boolean {
        if (isNetworkConnected()) {
            return true
        }
        // Not connected: show error.
        val networkErrorMessage = getString(R.string.error_internet_not_connected)
        displayError(networkErrorMessage)

        return false
    }

    /**
     * This method used for checking the internet is connected or not
     *
     * @return boolean
     */
    override fun isNetworkConnected(): Boolean {
        return DeviceUtil.isNetworkAvailable(this)
    }

    /**
     * This method will be used to update the gyn count
     */
    override fun updateGymCount(gymCount: Int) {
        Config.saveGymCount(gymCount)
    }

    /**
     * This method will provide the gyn count
     */
    override fun getGymCount(): Int {
        return Config.getGymCount()
    }

    override fun getSelectedGym(): Studio? {
        return Config.getSelectedGym()
    }

    override fun saveSelectedGym(mStudio: Studio) {
        Config.saveSelectedGym(mStudio)
    }

    /**
     * This method used when there is need to set active and close the activity directly,
     * it will return data or not depends on passing  the bundle
     */
    override fun setResultOkAndCloseActivity() {
        // The activity's own launch intent is passed back as the result data, so callers get
        // whatever extras it carried.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * This method use to get the user information
     */
    open fun getUserInfo() {
        viewModel?.userInfoObserver?.observe(
            this, object : Observer<UserData> {
                override fun onChanged(userData: UserData) {
                    // The observer unhooks itself once the first value arrives, so user info is
                    // set once per getUserInfo call.
                    viewModel?.userInfoObserver?.removeObservers(this@TvBaseActivity)
                    // mUserData is lateinit and is filled here only, so reading it before the
                    // first value arrives throws.
                    mUserData = userData
                    setUserInfo()
                }
            }
        )
    }

    /**
     * This method use to set the user information
     */
    open fun setUserInfo() {}

    /**
     * This method used for clearing all data from here
     */
    override fun clearDataOnly() {
        viewModel?.clearUserSession()
        Config.clearAll()
    }

    override fun navigateToHomeScreen(studio: Studio) {
        saveSelectedGym(studio)
        startActivity(HomeTvActivity.createIntent(this@TvBaseActivity))
        // finishAffinity clears every activity in the task, so back from Home or Login does not
        // return to these screens.
        finishAffinity()
    }

    override fun clearDataAndNavigateToLoginScreen() {
        // The session and stored config are cleared before the login screen is started.
        clearDataOnly()
        startActivity(
            Intent(
                this,
                LoginTvActivity::class.java
            )
        )
        finishAffinity()
    }

    /**
     * This method used handling the session if user is not login
     *
     * @param apiError is an api error object
     */
    override fun handleApiError(apiError: ApiError, isCheckSessionExpired: Boolean) {
        // A 401 ends the session only when the caller asks for it; the error message is shown
        // either way, after navigation has begun.
        if (isCheckSessionExpired && apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            clearDataAndNavigateToLoginScreen()
        }
        displayError(apiError.getMessage())
    }

    /**
     * This method used handling the session if user is not login
     *
     * @param apiError is an api error object
     */
    override fun handleApiErrorWithRetry(
        apiError: ApiError,
        isCheckSessionExpired: Boolean,
        mOnErrorCallback: OnErrorCallback
    ) {
        if (isCheckSessionExpired && apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            clearDataAndNavigateToLoginScreen()
        }
        displayErrorWithRetry(apiError.getMessage(), mOnErrorCallback)
    }

    override fun showSuccessMessage(message: String) {
        // Empty messages are ignored so that no blank success snackbar appears.
        if (message.isEmpty()) return
        snackbar = AppLog.showSuccessSnackBar(
            this, message
        )
    }

    override fun showSuccessMessage(messageResId: Int) {
        showSuccessMessage(getString(messageResId))
    }

    override fun onDestroy() {
        // Components are detached before the framework teardown runs.
        detachComponent()
        super.onDestroy()
    }

    override fun attachComponent() {}

    override fun detachComponent() {}
    abstract fun initView(savedInstanceState: Bundle?)

    companion object {
        const val OVERLAY_TEXT_SIZE_INT = 15f
        const val TEN = 10
        // Read once when the class is first used, so a mode change after that does not reach the
        // watermark text.
        private val OVERLAY_TEXT =
            Config.getCurrentAppModeName().plus("_").plus(BuildConfig.BUILD_TIME)
    }
}
