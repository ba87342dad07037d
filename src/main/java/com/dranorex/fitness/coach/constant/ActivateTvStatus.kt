/*
 * Two integer result codes: 0 for failure and 1 for success.
 */
package com.dranorex.fitness.coach.constant

object ActivateTvStatus{
    const val FAILED = 0
    const val SUCCESS = 1
}
