/*
 * Home view contract; adds no members beyond those inherited from BaseView.
 */
package com.dranorex.fitness.coach.ui.mobile.home

import com.dranorex.fitness.coach.base.view.BaseView

interface HomeActivityViewModelObserver : BaseView {
}
