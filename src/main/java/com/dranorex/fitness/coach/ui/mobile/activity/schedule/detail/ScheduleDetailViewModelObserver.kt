/*
 * Lets the detail screen show or hide its loading indicators and redraw the loaded activity.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail

import com.dranorex.fitness.coach.base.view.BaseView

interface ScheduleDetailViewModelObserver : BaseView {

	fun showProgressBar()
	fun hideProgressBar()
	fun showRefreshView()
	fun hideRefreshView()
	fun refreshActivityDetail()
}
