/*
 * Callback contract the view model uses to report a successful reset-link request.
 */
package com.dranorex.fitness.coach.ui.mobile.login.forgotpassword

import com.dranorex.fitness.coach.base.view.BaseView

interface ForgotPasswordActivityViewModelObserver : BaseView {

    fun onResendPasswordLinkSuccess(isInputScreen: Boolean)
}
