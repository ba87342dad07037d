/*
 * Key strings for ongoing-activity tooltips, one for owners and one for coaches.
 */
package com.dranorex.fitness.coach.constant

object ToolTip {
    const val ONGOING_ACTIVITY_FOR_OWNER = "ongoing_activity_for_owner"
    const val ONGOING_ACTIVITY_FOR_COACH = "ongoing_activity_for_coach"
}
