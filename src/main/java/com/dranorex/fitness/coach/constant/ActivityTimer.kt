/*
 * Timer values in milliseconds: 0 marks a time already passed and -1 marks no timer. The two
 * thresholds are Int products, 900,000 and 5,400,000.
 */
package com.dranorex.fitness.coach.constant

object ActivityTimer {

    const val ALREADY_TIMEOUT:Long = 0L
    const val NOT_REQUIRED:Long = -1L

    //15 minutes in milliseconds
    const val MIN_TIME_IN_MILLI_DIFF_TO_START_TIMER_FOR_AUTO_DOOR_OPEN =
        (15 * 60 * 1000)

    //90 minutes in milliseconds
    const val MIN_TIME_IN_MILLI_DIFF_TO_START_TIMER_FOR_AUTO_DOOR_OPEN_FOR_TV_DETAIL =
        (90 * 60 * 1000)
}
