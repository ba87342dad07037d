/*
 * Implemented by whoever must receive the coach chosen for a given activity.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.assigncoach

import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.coach.Coach

interface AssignCoachDialogFragmentCallback {
	fun onCoachAssignSelected(selectedCoach: Coach, activityData: ActivityData)
}
