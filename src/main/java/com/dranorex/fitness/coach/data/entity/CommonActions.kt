/*
 * Holds an action code, 0 by default, that is compared against the loader constants.
 */
package com.dranorex.fitness.coach.data.entity

class CommonActions(var action: Int=0) {
    companion object {
        const val SHOW_LOADER = 1;
        const val HIDE_LOADER = 2;
    }
}
