/*
 * Runs the TV login screen by copying email and password edits into one LoginFormModel and asking
 * the view model to validate it on every change. The login button's enabled and focusable state
 * follows the view model's isFormFilled LiveData. attachComponent creates the view model and
 * attaches this activity as its observer. onDestroy removes the form observer and detaches the
 * activity. The callbacks show retry or no-gym dialogs, show the login code, or open studio
 * selection for a result, and any result from that screen closes this activity.
 */
package com.dranorex.fitness.coach.ui.tv.login

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.ChangeEnvironmentUtil
import com.dranorex.fitness.coach.data.entity.local.LoginFormModel
import com.dranorex.fitness.coach.extention.onChangeEmail
import com.dranorex.fitness.coach.extention.onChangePassword
import com.dranorex.fitness.coach.extention.onFocusChangeListener
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.utill.DeviceUtil
import kotlinx.android.synthetic.main.activity_tv_login.*
import javax.inject.Inject

class LoginTvActivity : TvBaseActivity<LoginActivityTvViewModel>(), LoginActivityTvViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    private lateinit var loginFormModel: LoginFormModel
    private lateinit var formFilledObserver: Observer<Boolean>
    /**
     * Created in initView; onLogoClick force-unwraps it, so a logo click relies on initView having
     * run first.
     */
    private var mChangeEnvironmentUtil: ChangeEnvironmentUtil? = null
    /**
     * Matched in onActivityResult, where any result for this code, whatever its resultCode,
     * finishes the activity.
     */
    private val REQ_CODE_SELECT_GYM: Int = 101

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // ViewModelProvider scopes the instance to this activity, so a configuration change gets
        // the same view model back.
        viewModel = ViewModelProvider(this, viewModelFactory).get(LoginActivityTvViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun getLayout(): Int {
        return R.layout.activity_tv_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        mChangeEnvironmentUtil = ChangeEnvironmentUtil(this)
        loginFormModel = LoginFormModel()
        // The device id is set once, and the text listeners below fill in email and password on
        // this same object, so validation and login always see the latest values.
        loginFormModel.deviceId = DeviceUtil.getUniqueID()
        attachFormFilledObserver()
        etEmail.onChangeEmail {
            loginFormModel.email = it
            // The outcome reaches the button only through the isFormFilled observer, not through a
            // return value here.
            validateForm()
        }
        etPassword.onChangePassword {
            loginFormModel.password = it
            validateForm()
        }

        btnLogin.setOnClickListener { onClickLogin() }
        ivLogo.setOnClickListener { onLogoClick() }
        ivLogo.onFocusChangeListener()
        etEmail.requestFocus()
    }

    private fun onLogoClick() {
        // The callback hands the chosen type straight back to the same util's
        // onChangeEnvironmentSuccess.
        mChangeEnvironmentUtil!!.onChangeEnvironmentClick(object : ChangeEnvironmentUtil.ChangeEnvironmentUtilCallback {
            override fun onGoForChangeEnvironment(type: String) {
                mChangeEnvironmentUtil?.onChangeEnvironmentSuccess(type)
            }
        })
    }

    /**
     * Register observer that enables the login button when the form is filled
     * */
    private fun attachFormFilledObserver() {
        formFilledObserver = Observer { value ->
            btnLogin.isEnabled = value
            // One boolean drives both flags, so a form that is not filled also leaves the button
            // unfocusable in touch mode.
            btnLogin.isFocusableInTouchMode = value
        }
        // Observation is bound to this activity's lifecycle; with a null view model nothing is
        // observed and the button keeps its layout state.
        viewModel?.isFormFilled?.observe(this, formFilledObserver)
    }

    /**
     * Validate user email & password on each text change
     * */
    private fun validateForm() {
        viewModel?.validateForm(loginFormModel)
    }

    /**
     * Clear observer i.e. formFilledObserver
     * */
    private fun detachFormFilledObserver() {
        // formFilledObserver is lateinit, so this needs attachFormFilledObserver to have run.
        viewModel?.isFormFilled?.removeObserver(formFilledObserver)
    }

    /**
     * Handle Login click event
     * */
    private fun onClickLogin() {
        viewModel?.goForLogin(loginFormModel)
    }

    /**
     * Clear password field and focus it
     * */
    private fun clearFields() {
        // Only the password is reset; the typed email is kept for the retry.
        etPassword.setText("")
        etPassword.requestFocus()
    }

    /**
     * Shows the login error dialog and clears the password field on retry
     * */
    override fun showLoginError(errorMessage: String) {
        // Not cancelable, so the dialog closes only through the retry button, which clears and
        // refocuses the password.
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(errorMessage).setPositiveListener(R.string.text_please_try_again, object : SingleButtonDialog.SingleButtonDialogListener {
            override fun onClick() {
                clearFields()
            }
        })
                .setCancelable(false)
                .show()
    }

    override fun navigateToSelectStudioScreen() {
        startActivityForResult(SelectStudioTvActivity.createIntent(this), REQ_CODE_SELECT_GYM)
    }

    override fun showNoGymLinkedDialog() {
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(R.string.error_text_no_gyms_linked)
                .setPositiveListener(R.string.text_ok, object : SingleButtonDialog.SingleButtonDialogListener {
                    override fun onClick() {
                        // Leaves the user on this login screen with stored data cleared and an
                        // empty password.
                        clearUserSession()
                    }
                }).setCancelable(false)
                .show()
    }

    override fun setLoginCode(code: String) {
        tvLoginCode.text = code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so returning from studio selection for any reason
        // closes login.
        if (requestCode == REQ_CODE_SELECT_GYM) finish()
    }

    private fun clearUserSession() {
        // Base-class clearing runs first, then the password field is emptied and focused.
        clearDataOnly()
        clearFields()
    }

    override fun onDestroy() {
        detachFormFilledObserver()
        // Both observers are removed before the base class is destroyed.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
