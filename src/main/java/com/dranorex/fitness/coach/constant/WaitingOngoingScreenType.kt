package com.dranorex.fitness.coach.constant

/**
 * Two display modes for the waiting and ongoing workout screen: a stream view or a preview view.
 */
enum class WaitingOngoingScreenType {
    STREAM_VIEW,
    PREVIEW_VIEW
}
