package com.dranorex.fitness.coach.eventbus

/**
 * Posted when an activity is seen as cancelled.
 */
class ActivityCancelledEvent(val activityId: String)
