/*
 * String states of an RTMP live stream: not streaming, connecting and streaming.
 */
package com.dranorex.fitness.coach.constant

class RtmpLiveStreamingStatus {
    companion object {
        const val NOT_STREAMING = "NOT_STREAMING"
        const val CONNECTING = "CONNECTING"
        const val STREAMING = "STREAMING"
    }
}
