/*
 * View-side callbacks for the TV dashboard: progress bar, remaining-time text, plus BaseView's
 * error handling.
 */
package com.dranorex.fitness.coach.ui.tv.home.dashboard

import com.dranorex.fitness.coach.base.view.BaseView

interface DashboardTvFragmentViewModelObserver : BaseView {
    fun showProgressBar()
    fun hideProgressBar()
    fun refreshRemainingTime(remainingTimeText: String)
}
