/*
 * Shared screen behaviour that BaseFragment also relies on, because fragments forward every
 * BaseView call to their host activity. A screen and its fragments therefore share one progress
 * dialog and one snackbar, both tracked in fields so later calls can replace or dismiss them.
 * Stored gym selection and count go through Config. Session expiry (HTTP 401) clears local data
 * and restarts at the login screen with the whole task finished.
 */
package com.dranorex.fitness.coach.base.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.ui.mobile.home.HomeActivity
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.utill.AppLog
import com.dranorex.fitness.coach.utill.DeviceUtil
import com.google.android.material.snackbar.Snackbar
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.net.HttpURLConnection

/**
 * Base for phone screens, the counterpart of TvBaseActivity: subclasses supply getLayout() and
 * initView(), and may set viewModel in attachComponent().
 */
abstract class BaseActivity<VM : BaseViewModel<*>> : AppCompatActivity(), BaseView,
    FragmentToActivityInteractionListener {
    /**
     * Only the latest dialog is kept, so showLoader must dismiss the previous one before replacing
     * this reference.
     */
    private var mProgressDialog: Dialog? = null
    /**
     * Each display call overwrites this, so dismissErrorView() only removes the most recent
     * snackbar.
     */
    private var snackbar: Snackbar? = null

    /**
     * Starts as an empty UserData and is replaced the first time getUserInfo() receives a non-null
     * user.
     */
    @JvmField
    protected var mUserData: UserData = UserData()

    @JvmField
    protected var viewModel: VM? = null

    fun getMUserData(): UserData = mUserData

    fun getViewModel(): VM? = viewModel

    fun setViewModel(viewModel: VM?) {
        this.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        // attachComponent() runs after the layout is set and before initView(), so a subclass can
        // assign viewModel there and use it in initView().
        attachComponent()
        initView(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context lets ViewPump, initialised in BaseApplication, take part in
        // view inflation for this activity.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    abstract fun initView(savedInstanceState: Bundle?)

    override fun attachComponent() {}

    override fun detachComponent() {}

    override fun onDestroy() {
        // Subclass cleanup runs before the framework's own teardown.
        detachComponent()
        super.onDestroy()
    }

    override fun showLoader(msg: String, message: Int) {
        // Dismissing first keeps an earlier dialog from staying on screen once its reference is
        // overwritten.
        hideLoader()
        mProgressDialog = ProgressDialog().show(this)
    }

    override fun hideLoader() {
        mProgressDialog?.apply { if (isShowing) dismiss() }
    }

    override fun showToast(msg: String, message: Int) {
        // A non-empty msg wins over the resource id. With an empty msg the id must be positive, so
        // ("", 0) shows nothing and ("", R.string.x) shows that string.
        if (TextUtils.isEmpty(msg) && message <= 0) return
        Toast.makeText(this, if (TextUtils.isEmpty(msg)) getString(message) else msg, Toast.LENGTH_SHORT).show()
    }

    override fun displayError(msg: String, message: Int) {
        // Same choice as showToast, but as a snackbar stored in the field so dismissErrorView()
        // can close it.
        if (TextUtils.isEmpty(msg) && message <= 0) return
        snackbar = AppLog.showSnackBar(this, if (TextUtils.isEmpty(msg)) getString(message) else msg)
    }

    override fun displayErrorWithRetry(msg: String, onErrorCallback: BaseView.OnErrorCallback) {
        snackbar = AppLog.showSnackBar(this, msg, onErrorCallback)
    }

    override fun displayErrorWithRetry(message: Int, onErrorCallback: BaseView.OnErrorCallback) {
        snackbar = AppLog.showSnackBar(this, getString(message), onErrorCallback)
    }

    override fun dismissErrorView() {
        snackbar?.dismiss()
        snackbar = null
    }

    override fun showSuccessMessage(message: String) {
        // Empty text returns early and leaves the previous snackbar reference unchanged.
        if (message.isEmpty()) return
        snackbar = AppLog.showSuccessSnackBar(this, message)
    }

    override fun showSuccessMessage(messageResId: Int) = showSuccessMessage(getString(messageResId))

    /**
     * Subclasses return true to hide the keyboard when a touch ends outside the focused field.
     */
    open fun isHideKeyBoardOnOutSideTouch(): Boolean = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Screens that do not opt in take the plain dispatch with no extra work.
        if (!isHideKeyBoardOnOutSideTouch()) return super.dispatchTouchEvent(ev)
        // Focus is read before and after dispatch, and the check below runs only when an EditText
        // had focus before the touch and some view still has focus after it.
        val oldFocus = currentFocus
        val returnValue = super.dispatchTouchEvent(ev)
        val view = currentFocus
        if (oldFocus is EditText && view != null && ev.action == MotionEvent.ACTION_UP) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Converts the raw screen touch into the focused view's parent coordinates, the space
            // that left, right, top and bottom use. For example, with left 20 and a screen x of
            // 50, a raw x of 80 maps to 80 + 20 - 50 = 50, inside the view.
            val x = ev.rawX + view.left - location[0]
            val y = ev.rawY + view.top - location[1]
            // Only a finger release outside the focused view hides the keyboard; the right edge
            // counts as outside, while the bottom edge counts as inside.
            if (x < view.left || x >= view.right || y < view.top || y > view.bottom) hideKeyboard()
        }
        return returnValue
    }

    override fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token, so the keyboard is left as it is.
        window.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    override fun checkNetworkConnectedAndShowError(): Boolean {
        if (isNetworkConnected()) return true
        // Shows the not-connected message and returns false so the caller can skip its request.
        displayError(getString(R.string.error_internet_not_connected))
        return false
    }

    override fun isNetworkConnected(): Boolean = DeviceUtil.isNetworkAvailable(this)

    override fun updateGymCount(gymCount: Int) = Config.saveGymCount(gymCount)

    override fun getGymCount(): Int = Config.getGymCount()

    override fun getSelectedGym(): Studio? = Config.getSelectedGym()

    override fun saveSelectedGym(mStudio: Studio) = Config.saveSelectedGym(mStudio)

    override fun setResultOkAndCloseActivity() {
        // Hands the activity's own starting intent back as the result data.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Reads the stored user once, then calls setUserInfo().
     */
    open fun getUserInfo() {
        // Requires viewModel to be set, normally in attachComponent(); while it is null nothing is
        // observed.
        viewModel?.userInfoObserver?.observe(this, object : Observer<UserData> {
            override fun onChanged(userData: UserData?) {
                // Null emissions are skipped and the observer stays registered until a real user
                // arrives.
                if (userData == null) return
                // Removing observers after the first non-null user makes this a one-shot read. It
                // removes every observer this activity has on that LiveData, not just this one.
                viewModel?.userInfoObserver?.removeObservers(this@BaseActivity)
                mUserData = userData
                setUserInfo()
            }
        })
    }

    open fun setUserInfo() {}

    override fun clearDataOnly() {
        // Clears the repository's session first, then every setting stored through Config.
        viewModel?.clearUserSession()
        Config.clearAll()
    }

    override fun navigateToHomeScreen(studio: Studio) {
        saveSelectedGym(studio)
        startActivity(HomeActivity.createIntent(this))
        // finishAffinity() closes the activities beneath this one in the task, so Back cannot
        // return to earlier screens.
        finishAffinity()
    }

    override fun clearDataAndNavigateToLoginScreen() {
        clearDataOnly()
        startActivity(Intent(this, LoginActivity::class.java))
        finishAffinity()
    }

    override fun handleApiError(apiError: ApiError, isCheckSessionExpired: Boolean) {
        // Only a 401 with the check enabled logs out; any other code, or a 401 with the check off,
        // just shows the message, which is displayed in both cases.
        if (isCheckSessionExpired && apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            clearDataAndNavigateToLoginScreen()
        }
        displayError(apiError.getMessage())
    }

    override fun handleApiErrorWithRetry(apiError: ApiError, isCheckSessionExpired: Boolean, mOnErrorCallback: BaseView.OnErrorCallback) {
        // Same session rule as handleApiError, but the snackbar offers retry through the callback.
        if (isCheckSessionExpired && apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            clearDataAndNavigateToLoginScreen()
        }
        displayErrorWithRetry(apiError.getMessage(), mOnErrorCallback)
    }
}
