/*
 * Drives a two-page password-reset screen: the first page takes an email, and the second confirms
 * the link was sent and offers resending or opening Gmail. Text typed into the field flows into
 * the view model's emailLiveData, whose observer gates the submit button. Requests go to the view
 * model, and results come back through the observer callbacks implemented here. A resend counter
 * held by the view model throttles resending, and the counter observer and the callback link are
 * removed in onDestroy.
 */
package com.dranorex.fitness.coach.ui.mobile.login.forgotpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isEmail
import com.dranorex.fitness.coach.extention.onChangeEmail
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_forgot_password.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ForgotPasswordActivity : BaseActivity<ForgotPasswordActivityViewModel>(),
        ForgotPasswordActivityViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * These observers are kept as fields so the same instances can later be passed to
     * removeObserver.
     */
    private lateinit var attemptObserver: Observer<Int>
    private lateinit var formFilledObserver: Observer<String>

    companion object {
        private const val EXTRA_EMAIL = "extra_email"
        // Below 10 sends, each counter change disables resend for 30 seconds (30000 ms); at 10 or
        // more it stays disabled.
        private const val RESEND_ATTEMPT = 10
        private const val RESEND_ENABLE_TIME = 30000L
        fun createIntent(context: Context, email: String): Intent {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra(EXTRA_EMAIL, email)
            return intent
        }
    }

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // viewModel must be set here, because every listener and observer wired in initView
        // reaches it through viewModel.
        viewModel = ViewModelProvider(this, viewModelFactory)
                .get(ForgotPasswordActivityViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        attachFormFilledObserver()
        attachAttemptObserver()
        // Each email edit is pushed into emailLiveData, which re-runs formFilledObserver to hide
        // the error and enable submit only for a valid email.
        etEmail.onChangeEmail { viewModel?.emailLiveData?.setData(it) }
        // Prefills the field from the email passed to createIntent; if the extra is absent the
        // field is left as is.
        intent.getStringExtra(EXTRA_EMAIL)?.let {
            etEmail.setText(it)
        }

        btnSubmit.setOnClickListener { getForgotPasswordLink() }
        ivBack.setOnClickListener { finish() }
        btnOpenEmail.setOnClickListener { openGmailApp() }
        tvResendEmail.setOnClickListener { getForgotPasswordLink(false) }
    }

    private fun attachFormFilledObserver() {
        formFilledObserver = Observer {
            tvErrorMessage.hide()
            btnSubmit.isEnabled = it.isEmail()
        }
        viewModel?.emailLiveData?.observe(this, formFilledObserver)
    }

    private fun attachAttemptObserver() {
        // The counter starts at 0, so once the activity is started this fires and the resend link
        // begins with a 30-second cooldown.
        attemptObserver = Observer { checkResentAttempt(it) }
        viewModel?.resendAttempt?.observe(this, attemptObserver)
    }

    private fun checkResentAttempt(attempt: Int) {
        // Example: attempt 3 disables the link and re-enables it after 30 s, while attempt 10
        // leaves it disabled; lifecycleScope cancels a pending delay when the activity is
        // destroyed.
        tvResendEmail.isEnabled = attempt < RESEND_ATTEMPT
        if (attempt < RESEND_ATTEMPT) {
            lifecycleScope.launch(Dispatchers.Main) {
                tvResendEmail.isEnabled = false
                delay(RESEND_ENABLE_TIME)
                tvResendEmail.isEnabled = true
            }
        }
    }

    private fun detachFormFilledObserver() {
        viewModel?.emailLiveData?.removeObserver(formFilledObserver)
    }

    private fun detachAttemptObserver() {
        viewModel?.resendAttempt?.removeObserver(attemptObserver)
    }

    /**
     * The email is stored in tvEmail because resends on this page read it back from there.
     */
    private fun showNextPageOfViewFlipper(email: String) {
        tvEmail.text = email
        viewFlipper.showNext()
    }

    private fun openGmailApp() {
        // A null intent means the Gmail app is not installed, so an error is shown and the screen
        // stays open.
        val gmailIntent = packageManager.getLaunchIntentForPackage("com.google.android.gm")
        if (gmailIntent != null) {
            startActivity(gmailIntent)
            finish()
        } else {
            val message = getString(R.string.error_gmail_app_not_found)
            displayError(message)
        }
    }

    private fun getForgotPasswordLink(isInputScreen: Boolean = true) {
        // The input page sends the trimmed field text, while the confirmation page resends the
        // email shown in tvEmail.
        val email = if (isInputScreen) etEmail.text.toString().trim() else tvEmail.text
        viewModel?.getForgotPasswordLink(email.toString(), isInputScreen)
    }

    override fun getLayout(): Int = R.layout.activity_forgot_password

    override fun onResendPasswordLinkSuccess(isInputScreen: Boolean) {
        if (isInputScreen) {
            // On the confirmation page, email edits no longer need to gate the submit button.
            detachFormFilledObserver()
            showNextPageOfViewFlipper(etEmail.text.toString())
        } else {
            // Incrementing the counter notifies attemptObserver, which restarts the cooldown or
            // locks resend once the limit is reached.
            viewModel?.resendAttempt?.data?.let {
                viewModel?.resendAttempt?.data = it + 1
            }
        }
    }

    override fun onDestroy() {
        detachAttemptObserver()
        // Clears the view model's reference to this activity, so API responses that arrive later
        // are dropped instead of reaching a destroyed screen.
        viewModel?.detachObserver()
        super.onDestroy()
    }

    override fun isHideKeyBoardOnOutSideTouch(): Boolean = true
}
