/*
 * Runs the mobile login screen and hands user actions to LoginActivityViewModel, which answers
 * through the LoginActivityViewModelObserver callbacks this activity implements. attachComponent
 * injects the factory, gets the view model and registers this activity as its observer. Email and
 * password edits are written into the view model's loginFormModel and trigger validation. The view
 * model's isFormFilled LiveData then turns the login button on or off. A login outcome comes back
 * as an inline error, a studio picker or a no-gym dialog. onDestroy removes the LiveData observers
 * and detaches the activity, so later callbacks from the view model are dropped.
 */
package com.dranorex.fitness.coach.ui.mobile.login

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.ChangeEnvironmentUtil
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.onChangeEmail
import com.dranorex.fitness.coach.extention.onChangePassword
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.login.forgotpassword.ForgotPasswordActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import com.dranorex.fitness.coach.ui.mobile.signup.SignUpActivity
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.AsteriskPasswordTransformationMethod
import com.dranorex.fitness.coach.utill.DeviceUtil
import kotlinx.android.synthetic.main.activity_login.*
import javax.inject.Inject

class LoginActivity : BaseActivity<LoginActivityViewModel>(),
    View.OnClickListener, LoginActivityViewModelObserver {

    /**
     * Created in initView; onLoginHeadingClick dereferences it with !!, so heading taps rely on
     * initView having run first.
     */
    private var mChangeEnvironmentUtil: ChangeEnvironmentUtil? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * Matched in onActivityResult; any result for this request, whatever its resultCode, leads to
     * clearDataOnly.
     */
    private val REQ_CODE_SELECT_GYM = 101
    /**
     * Set by showHidePass so that the next validateForm call keeps a visible login error on screen
     * once, then resets.
     */
    private var isShowHidePasswordCLicked = false

    override fun getLayout(): Int = R.layout.activity_login
    override fun isHideKeyBoardOnOutSideTouch(): Boolean = true

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // ViewModelProvider returns the instance already held for this activity if one exists, so
        // the observer is re-attached to that same view model.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LoginActivityViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {

        mChangeEnvironmentUtil = ChangeEnvironmentUtil(this)
        // The device id goes onto the form model up front, so it is already there when goForLogin
        // passes the model to the repository.
        viewModel?.loginFormModel?.deviceId = DeviceUtil.getUniqueID()
        attachFormFilledObserver()
        //set listeners and transformation method
        etEmail.onChangeEmail {
            viewModel?.loginFormModel?.email = it
            validateForm()
        }

        etPassword.onChangePassword {
            viewModel?.loginFormModel?.password = it
            validateForm()
        }
        // The password starts masked; showHidePass swaps between this method and plain text.
        etPassword.transformationMethod = AsteriskPasswordTransformationMethod()

        tvShowHidePass.setOnClickListener(this)

        btnLogin.setOnClickListener(this)
        tvForgotPassword.setOnClickListener(this)
        tvLoginHeading.setOnClickListener(this)
        setLinkForSignUp()

    }

    /**
     * LinkBuilder makes the contact-us text inside tvSignUp tappable, without an underline and in
     * the heavy font, and a tap opens SignUpActivity.
     */
    private fun setLinkForSignUp() {
        val mContactUsLink = Link(getString(R.string.text_contact_us))
        mContactUsLink.setUnderlined(false)
        mContactUsLink.typeface = Typeface.createFromAsset(assets, "font/Avenir-Heavy.ttf")
        mContactUsLink.setOnClickListener {
            startActivity(SignUpActivity.createIntent(this))
        }
        LinkBuilder.on(tvSignUp).addLink(
            mContactUsLink
        ).build()
    }

    private fun attachFormFilledObserver() {
        // The button follows isFormFilled, which the view model sets to false in init, so it stays
        // disabled until both fields pass validation.
        viewModel?.isFormFilled?.observe(this, Observer {
            btnLogin.isEnabled = it
        })
    }

    private fun validateForm() {
        // Any form edit hides the login error, except the first call after a show/hide tap, which
        // only clears the flag.
        if (!isShowHidePasswordCLicked) {
            tvErrorMessage.hide()
        } else {
            isShowHidePasswordCLicked = false
        }
        viewModel?.validateForm()

    }

    private fun detachFormFilledObserver() {
        viewModel?.isFormFilled?.removeObservers(this)
    }

    override fun showLoginError(errorMessage: String) {
        tvErrorMessage.show()
        tvErrorMessage.text = errorMessage
    }

    private fun onClickLogin() {
        viewModel?.goForLogin()
    }

    private fun showHidePass() {
        isShowHidePasswordCLicked = true
        // The current mode is read from the label. If it reads text_show, the password is masked,
        // so this tap reveals it and changes the label to text_hide.
        if (tvShowHidePass.text.toString() == getString(R.string.text_show)) {
            tvShowHidePass.setText(R.string.text_hide)
            tvShowHidePass.setTextColor(getColorCompat(R.color.color_CDCCCC))
            tvShowHidePass.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_hide_pass,
                0,
                0,
                0
            )
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            tvShowHidePass.setText(R.string.text_show)
            tvShowHidePass.setTextColor(getColorCompat(R.color.color_F22B5D))
            tvShowHidePass.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_show_pass,
                0,
                0,
                0
            )
            etPassword.transformationMethod = AsteriskPasswordTransformationMethod()
        }
        // Puts the cursor back at the end of the password after the transformation is swapped.
        etPassword.setSelection(etPassword.text.toString().length)
    }

    override fun navigateToSelectStudioScreen() {
        startActivityForResult(
            SelectStudioActivity.createIntent(this),
            REQ_CODE_SELECT_GYM
        )
    }

    override fun showNoGymLinkedDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which calls clearDataOnly.
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(R.string.error_text_no_gyms_linked)
            .setPositiveListener(R.string.text_ok, object : SingleButtonDialog.SingleButtonDialogListener{
                override fun onClick() {
                    clearDataOnly()
                }
            })
            .setCancelable(false)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQ_CODE_SELECT_GYM){
            clearDataOnly()
        }

    }

    override fun onDestroy() {
        // After detachObserver the view model's observer is null, so a login response that arrives
        // later hits only null-safe calls and does nothing.
        detachFormFilledObserver()
        viewModel?.detachObserver()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Dispatches by view id; clicks from views with an unlisted id fall through and are
        // ignored.
        when (v!!.id) {
            R.id.btnLogin -> onClickLogin()
            R.id.tvShowHidePass -> showHidePass()
            R.id.tvForgotPassword -> {
                openForgotPasswordScreen()
            }
            R.id.tvLoginHeading -> {
                onLoginHeadingClick()
            }
        }
    }

    private fun onLoginHeadingClick() {
        // The endpoint picked in the environment flow is handed back to the same util through
        // onChangeEnvironmentSuccess.
        mChangeEnvironmentUtil!!.onChangeEnvironmentClick(object :
            ChangeEnvironmentUtil.ChangeEnvironmentUtilCallback {
            override fun onGoForChangeEnvironment(endPoint: String?) {
                mChangeEnvironmentUtil?.onChangeEnvironmentSuccess(endPoint)
            }
        })
    }

    private fun openForgotPasswordScreen() {
        // Passes whatever is in the email field right now, even when it is empty or not valid.
        startActivity(
            ForgotPasswordActivity.createIntent(this, etEmail.text.toString())
        )
    }
}
