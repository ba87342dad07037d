/*
 * The sign-up view, which is told when the join request succeeds.
 */
package com.dranorex.fitness.coach.ui.mobile.signup

import com.dranorex.fitness.coach.base.view.BaseView

interface SignUpViewModelObserver : BaseView {
    fun showSubmitJoinInfoSuccess()
}
