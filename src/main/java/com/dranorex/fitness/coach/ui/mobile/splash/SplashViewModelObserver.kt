/*
 * Declares the view operations the splash view model calls for platform checks, dialogs and
 * navigation; it extends BaseView, whose members the view model also uses.
 */
package com.dranorex.fitness.coach.ui.mobile.splash

import com.dranorex.fitness.coach.base.view.BaseView

interface SplashViewModelObserver : BaseView {
    fun isPlayServiceAvailable(): Boolean
    val deviceId: String?
    fun fetchFcmToken()
    fun navigateToWelcomeScreen()
    fun showAppUpdateDialog(isCritical: Boolean, title: String?, message: String?)
    fun navigateToSelectStudioScreen()
    fun showNoGymLinkedDialog()
    fun exit()
    /**
     * The listener's onProceed or onExit decides whether startup continues or the app exits.
     */
    fun showDeviceRootedAlert(rootConfirmationListener: RootConfirmationListener)
}
