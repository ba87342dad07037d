/*
 * Callbacks for activation outcomes; the failure callback is sent only for a 400 status.
 */
package com.dranorex.fitness.coach.ui.mobile.setting.activatetv

import com.dranorex.fitness.coach.base.view.BaseView

interface ActivateTvViewModelObserver : BaseView {
    fun onDeviceAuthenticateSuccess()

    fun onDeviceAuthenticateFailed()
}
