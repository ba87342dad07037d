/*
 * Callbacks from AuthenticateTvSocketHelper, carrying raw Socket.IO connection events, pushed
 * access tokens and login-code acknowledgements.
 */
package com.dranorex.fitness.coach.data.socket.authenticate

interface AuthenticateTvSocketListener {

    fun onSocketConnected()
    fun onSocketDisconnected()
    fun onSocketConnectError()

    fun onTvAppLoginAccessToken(vararg args: Any?)

    fun onGenerateTvAppLoginCode(vararg args: Any?)
}
