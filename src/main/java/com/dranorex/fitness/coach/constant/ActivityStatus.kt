/*
 * String status values for an activity, held in a companion object so Kotlin code reads them as
 * ActivityStatus.SCHEDULED and so on.
 */
package com.dranorex.fitness.coach.constant

class ActivityStatus {
    companion object {
        const val SCHEDULED = "SCHEDULED"
        const val IN_WAITING_ROOM = "IN_WAITING_ROOM"
        const val STARTED = "STARTED"
        const val ENDED = "ENDED"
        const val CANCELLED = "CANCELLED"
        const val WAITING_ROOM_ENDED = "WAITING_ROOM_ENDED"
    }
}
