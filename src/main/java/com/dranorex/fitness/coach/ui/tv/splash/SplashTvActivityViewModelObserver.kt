/*
 * Defines the callbacks the splash view model uses to route the TV splash screen and to supply the
 * device ID for token login.
 */
package com.dranorex.fitness.coach.ui.tv.splash

import com.dranorex.fitness.coach.base.view.BaseView

interface SplashTvActivityViewModelObserver : BaseView {
    fun navigateToSelectStudioScreen()
    fun navigateToWelcomeScreen()
    fun showNoGymLinkedDialog()
    fun showAppUpdateDialog(isCritical: Boolean, title: String?, message: String?)
    val deviceId: String
}
