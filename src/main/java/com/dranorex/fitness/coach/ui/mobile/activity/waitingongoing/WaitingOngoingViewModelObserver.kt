/*
 * Callbacks that the waiting/ongoing view model uses to drive its screen: the progress bar, join
 * and workout-start results, and status messages.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData

interface WaitingOngoingViewModelObserver : BaseView {
    fun showProgressBar()

    fun hideProgressBar()

    fun onJoinActivitySuccess(joinActivityData: JoinActivityData?)

    fun onStartWorkoutSuccess()

    fun showMessageOnWorkoutOrStreamStatusUpdate(isForWorkout: Boolean, isForStart: Boolean, userName: String?)
}
