/*
 * Runs the mobile start-up as the view for SplashActivityViewModel. The view model drives the
 * steps and calls back here to check Play services, fetch the FCM token, show dialogs and open the
 * next screen. Each step hands control back to the view model, for example checkAppVersioning
 * after the token or checkForAccessToken after an optional update. Both screen changes finish this
 * activity, so pressing back does not return to it.
 */
package com.dranorex.fitness.coach.ui.mobile.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.login.LoginActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.DeviceUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject

/**
 * Mobile launcher: root check, network, Play services, FCM token, version check, then the stored
 * token's sign-in decides the first screen.
 */
class SplashActivity : BaseActivity<SplashActivityViewModel>(), SplashViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override val deviceId: String
        get() = DeviceUtil.getUniqueID()

    override fun getLayout() = R.layout.activity_splash

    /**
     * Injection must come before the factory is read, because viewModelFactory is lateinit and
     * would throw if unset. The observer is attached right after, so the view model's first
     * callbacks land here.
     */
    override fun attachComponent() {
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SplashActivityViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewModel?.init()
    }

    override fun isPlayServiceAvailable(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        val result = availability.isGooglePlayServicesAvailable(this)
        if (result == ConnectionResult.SUCCESS) return true
        // For an error that has no resolution dialog, getErrorDialog returns null and nothing is
        // shown; start-up still gets false.
        availability.getErrorDialog(this, result, REQ_CODE_PLAY_SERVICES)?.show()
        return false
    }

    /**
     * A token that cannot be had (no Firebase project here) leaves the stored one, and the
     * version check goes on either way.
     */
    override fun fetchFcmToken() {
        try {
            // The version check waits in the listener until the task completes, whether or not a
            // token came back.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful && !task.result.isNullOrEmpty()) Config.saveFcmToken(task.result)
                viewModel?.checkAppVersioning()
            }
        } catch (e: IllegalStateException) {
            viewModel?.checkAppVersioning()
        }
    }

    override fun navigateToWelcomeScreen() {
        // Finishing here removes the splash from the back stack.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun navigateToSelectStudioScreen() {
        startActivity(SelectStudioActivity.createIntent(this))
        finish()
    }

    override fun showNoGymLinkedDialog() {
        // Not cancelable, so OK is the only way out.
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(R.string.error_text_no_gyms_linked)
            .setPositiveListener(R.string.text_ok, object : SingleButtonDialog.SingleButtonDialogListener {
                override fun onClick() {
                    clearDataAndNavigateToLoginScreen()
                }
            }).setCancelable(false).show()
    }

    /**
     * A forced update has only the store button; an optional one can be skipped.
     */
    override fun showAppUpdateDialog(isCritical: Boolean, title: String?, message: String?) {
        val openStore = object : TwoButtonDialog.TwoButtonDialogListener {
            override fun onClick() {
                // Appends this app's package name to the store prefix. The store opens on top, and
                // this activity stays unless the update is forced.
                startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(STORE_URL + packageName)))
                if (isCritical) finish() else viewModel?.checkForAccessToken()
            }
        }
        if (isCritical) {
            // A forced update falls back from message to title to an empty string, and the dialog
            // cannot be dismissed.
            SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(message ?: title ?: "")
                .setPositiveListener(R.string.text_update, object : SingleButtonDialog.SingleButtonDialogListener {
                    override fun onClick() = openStore.onClick()
                }).setCancelable(false).show()
        } else {
            // Here the message falls back only to the title. "Not now" goes on to the access token
            // check, just as coming back from the store does.
            TwoButtonDialog.TwoButtonDialogBuilder(this).setMessage(message ?: title)
                .setPositiveListener(R.string.text_update, openStore)
                .setNegativeListener(R.string.text_not_now, object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        viewModel?.checkForAccessToken()
                    }
                }).setCancelable(false).show()
        }
    }

    /**
     * Closes this activity and those below it in the task that share its affinity.
     */
    override fun exit() = finishAffinity()

    override fun showDeviceRootedAlert(rootConfirmationListener: RootConfirmationListener) {
        // Not cancelable, so the answer always comes through the listener.
        TwoButtonDialog.TwoButtonDialogBuilder(this).setMessage(R.string.text_device_rooted_message)
            .setPositiveListener(R.string.text_proceed, object : TwoButtonDialog.TwoButtonDialogListener {
                override fun onClick() = rootConfirmationListener.onProceed()
            })
            .setNegativeListener(R.string.text_exit, object : TwoButtonDialog.TwoButtonDialogListener {
                override fun onClick() = rootConfirmationListener.onExit()
            }).setCancelable(false).show()
    }

    override fun detachComponent() {
        // Drops the view model's reference to this activity.
        viewModel?.detachObserver()
    }

    companion object {
        private const val REQ_CODE_PLAY_SERVICES = 9000
        private const val STORE_URL = "market://details?id="

        fun createIntent(mContext: Context): Intent =
            Intent(mContext, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
