/*
 * Contract through which a host receives the activity logo picked in the logo chooser dialog.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.activitylogo

import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogo

interface ActivityImageSelectionCallBack {
    fun onActivityImageSelect(activityLogo: ActivityLogo)
}
