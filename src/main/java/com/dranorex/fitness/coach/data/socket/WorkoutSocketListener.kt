/*
 * Declares the callbacks that SocketHelper forwards server events to. Because it extends
 * Emitter.Listener, implementers also receive the connect event through call. Every callback
 * except onWaitingRoomEnded receives the raw socket payload.
 */
package com.dranorex.fitness.coach.data.socket

import io.socket.emitter.Emitter

interface WorkoutSocketListener : Emitter.Listener {

    fun onRankingRecievedSocket(vararg args: Any?)

    fun onHeartBeatRecievedSocket(vararg args: Any?)

    fun onHeartBeatReceivedInWaiting(vararg args: Any?)

    fun onNewUserSocket(vararg args: Any?)

    fun onUserLeftSocket(vararg args: Any?)

    fun onClassAverageSocket(vararg args: Any?)

    fun onActivityStarted(vararg args: Any?)

    fun onWaitingRoomEnded()

    fun onActivityEnded(vararg args: Any?)
    fun onLiveStreamingStarted(vararg args: Any?)
    fun onLiveStreamingEnded(vararg args: Any?)
    fun onUserBootedOut(vararg args: Any?)
}
