/*
 * Keeps one Socket.IO connection for a coach and turns server push events into calls on a
 * WorkoutSocketListener. createSocket builds the socket from the user's access token. connect
 * registers a fixed set of handlers and then opens the connection. disconnect closes it and
 * removes those same handler instances. The handlers are stored in fields so that the same objects
 * can be passed to both on and off. Subscribe and unsubscribe requests are sent only while the
 * socket reports itself connected.
 */
package com.dranorex.fitness.coach.data.socket

import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.utill.AppLog
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

class SocketHelper(
    var workoutSocketListener: WorkoutSocketListener?,
    var userData: UserData
) {

    companion object {
        private const val EMIT_EVENT_SUBSCRIBE_ACTIVITY = "subscribe_activity"
        private const val EMIT_EVENT_UNSUBSCRIBE_ACTIVITY = "unsubscribe_activity"

        private const val LISTEN_EVENT_RANKINGS = "rankings"
        private const val LISTEN_EVENT_HEARTBEAT = "heartbeat"
        private const val LISTEN_EVENT_HEARTBEAT_IN_WAITING_ROOM = "heart_rate_in_waiting"
        private const val LISTEN_EVENT_NEW_USER = "new_user"
        private const val LISTEN_EVENT_USER_LEFT = "user_left"
        private const val LISTEN_EVENT_CLASS_AVERAGE = "class_average"
        private const val LISTEN_EVENT_ACTIVITY_STARTED = "activity_started"
        private const val LISTEN_EVENT_ACTIVITY_ENDED = "activity_ended"
        private const val LISTEN_EVENT_WAITING_ROOM_ENDED = "waiting_room_ended"
        private const val LISTEN_EVENT_LIVE_STREAMING_STARTED = "live_stream_started"
        private const val LISTEN_EVENT_LIVE_STREAMING_ENDED = "live_stream_ended"
        private const val LISTEN_EVENT_USER_BOOTED_OUT = "user_removed"

        /**
         * The access token is appended to this URL in createSocket. The token also goes into
         * options.query, so it appears in the query string twice.
         */
        private val CONNECTION_URL = Config.getApiBaseUrl() + "?access_token="
    }

    /**
     * Stays null until IO.socket succeeds. While null, every ?. call below does nothing.
     */
    private var mSocket: Socket? = null
    private val TAG = "SocketHelper"

    /**
     * Starts as true. The connect, disconnect and error handlers flip it, while isSocketConnected
     * asks the socket itself instead.
     */
    private var isConnected = true

    /**
     * Restricts transports to WebSocket only, so there is no polling fallback. Any exception is
     * printed and swallowed, which leaves mSocket as it was (null on the first call).
     */
    suspend fun createSocket() {
        try {
            val options = IO.Options()
            options.query = "access_token=" + userData.access_token
            options.transports = arrayOf(WebSocket.NAME)
            mSocket = IO.socket(CONNECTION_URL + userData.access_token, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The socket is created only once and reused on later calls, so a token changed in userData
     * after creation is not used for reconnects.
     */
    suspend fun connect() {
        if (mSocket == null) {
            createSocket()
        }
        // Drop any previously registered handlers before registering them again
        try {
            disconnect()
        } catch (e: Exception) {
        }

        // A connect timeout shares the connect-error handler, so both only mark the helper as not
        // connected.
        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        mSocket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)

        mSocket?.on(LISTEN_EVENT_RANKINGS, rankingListener)
        mSocket?.on(LISTEN_EVENT_HEARTBEAT, heartBeatListener)
        mSocket?.on(LISTEN_EVENT_HEARTBEAT_IN_WAITING_ROOM, waitingRoomHeartBeatListener)
        mSocket?.on(LISTEN_EVENT_NEW_USER, newUserListener)
        mSocket?.on(LISTEN_EVENT_USER_LEFT, userLeftListener)
        mSocket?.on(LISTEN_EVENT_CLASS_AVERAGE, classAverageListener)
        mSocket?.on(LISTEN_EVENT_ACTIVITY_STARTED, activityStartedListener)
        mSocket?.on(LISTEN_EVENT_ACTIVITY_ENDED, activityEndedListener)
        mSocket?.on(LISTEN_EVENT_LIVE_STREAMING_STARTED, streamingStartedListener)
        mSocket?.on(LISTEN_EVENT_LIVE_STREAMING_ENDED, streamingEndedListener)
        mSocket?.on(LISTEN_EVENT_WAITING_ROOM_ENDED, waitingRoomEnded)
        mSocket?.on(LISTEN_EVENT_USER_BOOTED_OUT, onUserBootedOutListener)

        // Handlers are registered before connect so that the first connect event cannot arrive
        // with no handler attached.
        mSocket?.connect()
    }

    /**
     * Does nothing when no socket exists. off removes a handler only when given the same instance
     * that on registered, which is why every listener is a stored field rather than a new lambda.
     */
    fun disconnect() {
        AppLog.d(TAG, "disconnect" + mSocket)

        if (mSocket == null) {
            return
        }

        mSocket?.disconnect()
        mSocket?.off(Socket.EVENT_CONNECT, onConnect)
        mSocket?.off(Socket.EVENT_DISCONNECT, onDisconnect)
        mSocket?.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)

        mSocket?.off(LISTEN_EVENT_RANKINGS, rankingListener)
        mSocket?.off(LISTEN_EVENT_HEARTBEAT, heartBeatListener)
        mSocket?.off(LISTEN_EVENT_HEARTBEAT_IN_WAITING_ROOM, waitingRoomHeartBeatListener)
        mSocket?.off(LISTEN_EVENT_NEW_USER, newUserListener)
        mSocket?.off(LISTEN_EVENT_USER_LEFT, userLeftListener)
        mSocket?.off(LISTEN_EVENT_CLASS_AVERAGE, classAverageListener)
        mSocket?.off(LISTEN_EVENT_ACTIVITY_STARTED, activityStartedListener)
        mSocket?.off(LISTEN_EVENT_ACTIVITY_ENDED, activityEndedListener)
        mSocket?.off(LISTEN_EVENT_LIVE_STREAMING_STARTED, streamingStartedListener)
        mSocket?.off(LISTEN_EVENT_LIVE_STREAMING_ENDED, streamingEndedListener)
        mSocket?.off(LISTEN_EVENT_WAITING_ROOM_ENDED, waitingRoomEnded)
        mSocket?.off(LISTEN_EVENT_USER_BOOTED_OUT, onUserBootedOutListener)

    }

    /**
     * Each event listener forwards args without the spread operator, so the WorkoutSocketListener
     * method receives the whole payload array as its single argument. If workoutSocketListener is
     * null, the event is dropped.
     */
    private val rankingListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket rankingListener()")
        workoutSocketListener?.onRankingRecievedSocket(args)
    }

    private val heartBeatListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket heartBeatListener()")
        workoutSocketListener?.onHeartBeatRecievedSocket(args)
    }
    private val waitingRoomHeartBeatListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket waitingRoomHeartBeatListener()")
        workoutSocketListener?.onHeartBeatReceivedInWaiting(args)
    }

    private val newUserListener = Emitter.Listener {
        AppLog.d(TAG, "socket newUserListener()$it")
        workoutSocketListener?.onNewUserSocket(it)
    }

    private val userLeftListener = Emitter.Listener {
        AppLog.d(TAG, "socket userLeftListener()$it")
        workoutSocketListener?.onUserLeftSocket(it)
    }

    private val classAverageListener = Emitter.Listener {
        AppLog.d(TAG, "socket classAverageListener()$it")
        workoutSocketListener?.onClassAverageSocket(it)
    }

    private val activityStartedListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket activityStartedListener()")
        workoutSocketListener?.onActivityStarted(args)
    }

    private val activityEndedListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket activityEndedListener()")
        workoutSocketListener?.onActivityEnded(args)
    }

    /**
     * The event payload is ignored; only the notification is forwarded.
     */
    private val waitingRoomEnded = Emitter.Listener {
        AppLog.d(TAG, "socket waitingRoomEnded()")
        workoutSocketListener?.onWaitingRoomEnded()
    }

    private val onUserBootedOutListener = Emitter.Listener {
        AppLog.d(TAG, "socket onUserBootedOutListener()")
        workoutSocketListener?.onUserBootedOut(it)
    }

    private val streamingStartedListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket streamingStartedListener()")
        workoutSocketListener?.onLiveStreamingStarted(args)
    }

    private val streamingEndedListener = Emitter.Listener { args ->
        AppLog.d(TAG, "socket streamingEndedListener()")
        workoutSocketListener?.onLiveStreamingEnded(args)
    }

    /**
     * Because WorkoutSocketListener extends Emitter.Listener, the connect event reaches the
     * listener's own call method, with args wrapped as one element.
     */
    private val onConnect = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            AppLog.d(TAG, "socket onConnect()")
            isConnected = true
            workoutSocketListener?.call(args)
        }
    }

    /**
     * Not forwarded to the listener. Each argument is prefixed with "==", so args ["transport
     * close"] logs as "==transport close".
     */
    private val onDisconnect = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            isConnected = false
            var s = ""
            args?.forEach { s += "==$it" }
            AppLog.d(TAG, "socket onDisconnect()$s")
        }
    }

    private val onConnectError = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            AppLog.d(TAG, "socket onConnectError()")
            isConnected = false
        }
    }

    /**
     * When the socket is missing or not connected, the request is silently dropped and not queued.
     * isCoach is always true. The Ack only logs.
     */
    fun subscribeActivity(activityId: String) {
        mSocket?.let {
            if (it.connected()) {
                val json = JSONObject()
                json.put("user_id", userData.user_id)
                json.put("activity_id", activityId)
                json.put("isCoach", true)
                it.emit(EMIT_EVENT_SUBSCRIBE_ACTIVITY, json, Ack { AppLog.d(TAG, "ACK subscribeActivity()==") })
            }
        }
    }

    /**
     * Mirrors subscribeActivity, with the same connection check and payload fields, but sends the
     * unsubscribe event.
     */
    fun unSubscribeActivity(activityId: String) {
        mSocket?.let {
            if (it.connected()) {
                val json = JSONObject()
                json.put("user_id", userData.user_id)
                json.put("activity_id", activityId)
                json.put("isCoach", true)
                it.emit(EMIT_EVENT_UNSUBSCRIBE_ACTIVITY, json, Ack { AppLog.d(TAG, "ACK unSubscribeActivity()==") })
            }
        }
    }

    /**
     * Returns false when no socket has been created.
     */
    fun isSocketConnected(): Boolean {
        return mSocket?.connected() ?: false
    }
}
