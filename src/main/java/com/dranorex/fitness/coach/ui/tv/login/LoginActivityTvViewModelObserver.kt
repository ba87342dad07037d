/*
 * View callbacks for TV login: error messages, studio navigation, no-gym dialog and login code.
 */
package com.dranorex.fitness.coach.ui.tv.login

import com.dranorex.fitness.coach.base.view.BaseView

interface LoginActivityTvViewModelObserver : BaseView {

    fun showLoginError(errorMessage:String)

    fun navigateToSelectStudioScreen()

    fun showNoGymLinkedDialog()

    fun setLoginCode(code: String)
}
