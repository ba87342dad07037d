/*
 * Long ids for list header groups, from 0 for none to 5 for later.
 */
package com.dranorex.fitness.coach.constant

object StickyHeaderType {
    const val NONE = 0L
    const val PAST = 1L
    const val TODAY = 2L
    const val THIS_WEEK = 3L
    const val NEXT_WEEK = 4L
    const val LATER = 5L
}
