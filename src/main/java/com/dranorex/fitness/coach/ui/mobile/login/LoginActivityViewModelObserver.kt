/*
 * Login-only callbacks the view model calls on its screen, added to BaseView's.
 */
package com.dranorex.fitness.coach.ui.mobile.login

import com.dranorex.fitness.coach.base.view.BaseView

interface LoginActivityViewModelObserver : BaseView {
    fun navigateToSelectStudioScreen()
    fun showLoginError(errorMessage: String)
    fun showNoGymLinkedDialog()
}
