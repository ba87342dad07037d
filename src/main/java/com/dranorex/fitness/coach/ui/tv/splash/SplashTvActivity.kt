package com.dranorex.fitness.coach.ui.tv.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.ui.tv.login.LoginTvActivity
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.utill.DeviceUtil
import javax.inject.Inject

/**
 * TV launcher: version check, then the stored token's sign-in decides the first screen.
 */
class SplashTvActivity : TvBaseActivity<SplashTvActivityViewModel>(), SplashTvActivityViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override val deviceId: String
        get() = DeviceUtil.getUniqueID()

    override fun getLayout() = R.layout.activity_splash

    override fun attachComponent() {
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SplashTvActivityViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (checkNetworkConnectedAndShowError()) viewModel?.checkAppVersioning()
    }

    override fun navigateToWelcomeScreen() {
        startActivity(Intent(this, LoginTvActivity::class.java))
        finish()
    }

    override fun navigateToSelectStudioScreen() {
        startActivity(SelectStudioTvActivity.createIntent(this))
        finish()
    }

    override fun showNoGymLinkedDialog() {
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(R.string.error_text_no_gyms_linked)
            .setPositiveListener(R.string.text_ok, object : SingleButtonDialog.SingleButtonDialogListener {
                override fun onClick() {
                    clearDataOnly()
                    navigateToWelcomeScreen()
                }
            }).setCancelable(false).show()
    }

    /**
     * A forced update closes the app; an optional one goes on to sign-in.
     */
    override fun showAppUpdateDialog(isCritical: Boolean, title: String?, message: String?) {
        SingleButtonDialog.SingleButtonDialogBuilder(this).setMessage(message ?: title ?: "")
            .setPositiveListener(R.string.text_ok, object : SingleButtonDialog.SingleButtonDialogListener {
                override fun onClick() {
                    if (isCritical) finishAffinity() else viewModel?.checkForAccessToken()
                }
            }).setCancelable(false).show()
    }

    override fun detachComponent() {
        viewModel?.detachObserver()
    }
}
