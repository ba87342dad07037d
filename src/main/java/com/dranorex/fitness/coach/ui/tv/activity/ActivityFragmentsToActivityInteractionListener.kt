/*
 * Callbacks through which TV activity fragments ask their host to switch screens, restart the
 * session, log out or change studio.
 */
package com.dranorex.fitness.coach.ui.tv.activity

import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

interface ActivityFragmentsToActivityInteractionListener {
    fun showDashboard()
    fun showSummaryScreen(activityId: String)
    fun showWaitingScreen(activityData: ActivityData)
    fun clearSessionAndRestart()
    fun onLogoutClicked()
    fun onChangeStudioClicked()
}
