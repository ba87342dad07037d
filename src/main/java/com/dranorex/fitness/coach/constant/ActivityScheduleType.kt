/*
 * String identifiers for an activity's schedule type, from one day to custom recurrence.
 */
package com.dranorex.fitness.coach.constant

object ActivityScheduleType {
    const val ONE_DAY = "ONE_DAY"
    const val DAILY = "DAILY"
    const val WEEKLY = "WEEKLY"
    const val CUSTOM_RECURRENCE = "CUSTOM_RECURRENCE"
}
