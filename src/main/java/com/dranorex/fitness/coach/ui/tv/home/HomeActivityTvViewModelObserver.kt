/*
 * Marks the TV home screen's view contract and adds nothing to BaseView.
 */
package com.dranorex.fitness.coach.ui.tv.home

import com.dranorex.fitness.coach.base.view.BaseView

interface HomeActivityTvViewModelObserver: BaseView {
}
