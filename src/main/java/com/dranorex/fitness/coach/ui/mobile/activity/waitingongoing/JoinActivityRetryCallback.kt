/*
 * Retry action for a failed join; tapping it calls joinActivity again with the same activity id.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.dranorex.fitness.coach.base.view.BaseView

internal class JoinActivityRetryCallback(private val viewModel: WaitingOngoingViewModel, private val activityId: String) : BaseView.OnErrorCallback {
    override fun onErrorClick() {
        viewModel.joinActivity(activityId)
    }
}
