/*
 * Screen where the user types a code to activate a TV device. In attachComponent the activity
 * injects its factory, builds an ActivateTvViewModel and registers itself as that view model's
 * observer. initView wires the input field and buttons, and the view model calls back into
 * onDeviceAuthenticateSuccess or onDeviceAuthenticateFailed. The observer is detached in onDestroy
 * before the base teardown runs.
 */
package com.dranorex.fitness.coach.ui.mobile.setting.activatetv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.extention.isActivateTvCode
import com.dranorex.fitness.coach.extention.onChangeActivateTvCode
import kotlinx.android.synthetic.main.activity_activate_tv.*
import javax.inject.Inject

class ActivateTvActivity : BaseActivity<ActivateTvViewModel>(), ActivateTvViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun getLayout() = R.layout.activity_activate_tv

    override fun attachComponent() {
        super.attachComponent()

        // Injection must come before the next line, because viewModelFactory is lateinit and
        // reading it unset would throw.
        BaseApplication.appComponent.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory).get(ActivateTvViewModel::class.java)
        viewModel?.attachObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // The button is enabled only while the typed text passes isActivateTvCode; the view model
        // checks again on the trimmed text.
        etCode.onChangeActivateTvCode {
            btnActivateTv.isEnabled = it.isActivateTvCode()
        }

        btnActivateTv.setOnClickListener {
            viewModel?.activateDevice(etCode.text.toString().trim())
        }
    }

    override fun onDeviceAuthenticateSuccess() {
        etCode.setText("")
        etCode.clearFocus()
        showSuccessMessage(R.string.text_device_activated)
    }

    override fun onDeviceAuthenticateFailed() {
        etCode.setText("")
    }

    companion object {
        fun start(mContext: Context) {
            mContext.startActivity(Intent(mContext, ActivateTvActivity::class.java))
        }
    }

    override fun onDestroy() {
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
