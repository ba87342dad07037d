/*
 * Screen contract for ActivityDetailTvActivityViewModel. It adds progress-bar toggles, delivery of
 * the loaded ActivityData (possibly null) and a waiting-room success signal. Loader and error
 * handling come from BaseView.
 */
package com.dranorex.fitness.coach.ui.tv.activity.detail

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

interface ActivityDetailTvActivityViewModelObserver : BaseView {
    fun showProgressBar()
    fun hideProgressBar()
    fun refreshActivityData(mActivityData: ActivityData?)
    fun openWaitingRoomSuccess()
}
