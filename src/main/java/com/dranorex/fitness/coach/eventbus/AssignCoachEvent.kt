package com.dranorex.fitness.coach.eventbus

import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

/**
 * Posted when a coach is assigned to an activity, so open lists update that activity.
 */
class AssignCoachEvent(val activityData: ActivityData)
