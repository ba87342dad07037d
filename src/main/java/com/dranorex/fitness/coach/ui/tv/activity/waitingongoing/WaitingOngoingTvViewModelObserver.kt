/*
 * View callbacks for a successful activity join and for workout or stream status messages,
 * extending BaseView.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import com.dranorex.fitness.coach.base.view.BaseView

interface WaitingOngoingTvViewModelObserver : BaseView {
    fun onJoinActivitySuccess()
    fun showMessageOnWorkoutOrStreamStatusUpdate(
        isForWorkout: Boolean,
        isForStart: Boolean,
        userName: String?
    )
}
