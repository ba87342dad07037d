/*
 * Wraps a Socket.IO client that talks to the API base URL over WebSocket only, used to obtain a TV
 * app login code and then wait for the matching access token. connect() builds the socket on first
 * use, clears earlier listeners through disconnect(), registers the connection and token
 * listeners, and opens the link. Each socket event is forwarded to the
 * AuthenticateTvSocketListener passed in. generateTvAppLoginCode() does nothing until the socket
 * is connected, so callers wait for onSocketConnected first. Its server reply comes back through
 * the acknowledgement callback, while the token arrives later as a pushed event.
 */
package com.dranorex.fitness.coach.data.socket.authenticate

import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.utill.AppLog
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

class AuthenticateTvSocketHelper(
    private var authenticateTvSocketListener: AuthenticateTvSocketListener?
) {
    /**
     * Stays null until connect() builds it, and stays null if building failed; in that case every
     * later call does nothing, through the safe calls.
     */
    private var mSocket: Socket? = null

    private val tvAppLoginAccessTokenListener = Emitter.Listener {
        AppLog.d(TAG, "socket tvAppLoginAccessTokenListener()")
        authenticateTvSocketListener?.onTvAppLoginAccessToken(it)
    }

    private val onConnect = Emitter.Listener {
        AppLog.d(TAG, "socket onConnect()")
        authenticateTvSocketListener?.onSocketConnected()
    }

    /**
     * Joins every argument into the log line, so a single reason "io server disconnect" logs " ==
     * io server disconnect"; a null argument array leaves the line empty.
     */
    private val onDisconnect = Emitter.Listener {

        var log = ""
        it?.forEach { arg ->
            log += " == $arg"
        }

        AppLog.d(TAG, "socket onDisconnect() $log")
        authenticateTvSocketListener?.onSocketDisconnected()
    }

    private val onConnectError = Emitter.Listener {
        AppLog.d(TAG, "socket onConnectError()")
        authenticateTvSocketListener?.onSocketConnectError()
    }

    fun isSocketConnected(): Boolean {
        return if (mSocket != null) {
            mSocket?.connected() ?: false
        } else {
            false
        }
    }

    fun getSocketId(): String? {
        return if (mSocket != null) {
            mSocket?.id()
        } else {
            null
        }
    }

    companion object {
        const val TAG = "AuthenticateTvSocketHelper"

        private val CONNECTION_URL = Config.getApiBaseUrl()

        private const val LISTEN_EVENT_TV_APP_LOGIN_ACCESS_TOKEN = "tv_app_login_access_token"

        private const val EMIT_EVENT_GENERATE_TV_APP_LOGIN_CODE = "generate_tv_app_login_code"
    }

    private suspend fun createSocket() {
        try {
            val opts = IO.Options()
            // Restricts the client to the WebSocket transport, so there is no HTTP long-polling
            // fallback.
            opts.transports = arrayOf(WebSocket.NAME)
            mSocket = IO.socket(CONNECTION_URL, opts)
        } catch (e: Exception) {
            AppLog.e(TAG, e.localizedMessage)
            e.printStackTrace()
        }
    }

    suspend fun connect() {
        if (mSocket == null) {
            createSocket()
        }
        // Drop any previous connection and listeners before registering them again
        try {
            disconnect()
        } catch (e: Exception) {

        }

        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        mSocket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        // A timeout reports through the same callback as a connection error, so the listener
        // cannot tell them apart.
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
        mSocket?.on(LISTEN_EVENT_TV_APP_LOGIN_ACCESS_TOKEN, tvAppLoginAccessTokenListener)
        mSocket?.connect()
    }

    fun disconnect() {
        AppLog.d(TAG, "disconnect${mSocket}")
        if (mSocket == null)
            return
        mSocket?.disconnect()
        mSocket?.off(Socket.EVENT_CONNECT, onConnect)
        mSocket?.off(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
        mSocket?.off(LISTEN_EVENT_TV_APP_LOGIN_ACCESS_TOKEN, tvAppLoginAccessTokenListener)
    }

    fun generateTvAppLoginCode(tvId: String){
        if (!isSocketConnected())
            return

        val obj = JSONObject()
        obj.put("tvId", tvId)
        // The acknowledgement arguments from the server are passed unchanged to
        // onGenerateTvAppLoginCode.
        mSocket?.emit(EMIT_EVENT_GENERATE_TV_APP_LOGIN_CODE, obj, Ack {
            AppLog.d(TAG, "ACK generateTvAppLoginCode()==")
            authenticateTvSocketListener?.onGenerateTvAppLoginCode(it)
        })
    }

}
