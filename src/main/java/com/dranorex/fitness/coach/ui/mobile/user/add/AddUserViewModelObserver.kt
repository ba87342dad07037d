/*
 * Screen contract for AddUserViewModel that adds nothing beyond BaseView.
 */
package com.dranorex.fitness.coach.ui.mobile.user.add

import com.dranorex.fitness.coach.base.view.BaseView

interface AddUserViewModelObserver : BaseView {

}
