package com.dranorex.fitness.coach.constant

/**
 * The three actions a workout button can carry on the waiting and ongoing screen: start, stop or
 * leave.
 */
enum class WaitingOngoingWorkoutButtonType {
    START,
    STOP,
    LEAVE
}
