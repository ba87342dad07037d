/*
 * String values for whether an activity is physical, online or hybrid.
 */
package com.dranorex.fitness.coach.constant

object ActivitySetup {
    const val PHYSICAL = "PHYSICAL"
    const val ONLINE = "ONLINE"
    const val HYBRID = "HYBRID"
}
