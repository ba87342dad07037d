/*
 * Drives a TV screen for one workout activity while it sits in the waiting room or runs.
 * joinActivity fetches the activity detail and hands it to setActivityJoinData, which publishes
 * the status and join data. For IN_WAITING_ROOM or STARTED it also builds a fresh board model,
 * connects the socket, picks the workout button and starts a 30-second sync loop. Socket callbacks
 * parse the first element of a JSON array, change the shared board model or join data on a
 * single-thread dispatcher, and repost them. userData is loaded in init, and checkMasterAccess
 * reads it, so join data must not be applied before that load finishes. setStatus("ENDED")
 * unsubscribes and disconnects the socket, and onCleared cancels every launched coroutine.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.BuildConfig
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.constant.WaitingOngoingWorkoutButtonType
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.data.entity.activity.ClassAverage
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData
import com.dranorex.fitness.coach.data.entity.activity.StreamingApiResponse
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.data.entity.activity.sync.SyncApiResponse
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.dranorex.fitness.coach.data.socket.SocketHelper
import com.dranorex.fitness.coach.data.socket.WorkoutSocketListener
import com.dranorex.fitness.coach.repository.home.ActivityRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Acts as its own coroutine scope (Main plus job) and as the socket listener, so every launch
 * below is tied to job and stops when onCleared cancels it.
 */
class WaitingOnGoingTvViewModel(repository: ActivityRepository) : BaseViewModel<ActivityRepository>(repository),
    WorkoutSocketListener, CoroutineScope {
    /**
     * Assigned by the init coroutine on IO; reading it earlier, as checkMasterAccess and the
     * socket handlers do, throws UninitializedPropertyAccessException.
     */
    lateinit var userData: UserData
    /**
     * Every UI call goes through a safe call, so while no observer is attached, loader, error and
     * message calls are dropped rather than queued.
     */
    internal var mWaitingOngoingTvViewModelObserver: WaitingOngoingTvViewModelObserver? = null
    private var socketHelper: SocketHelper? = null

    /**
     * Taken from secondsPassed when join data arrives (missing gives 0) and reset to 0 when the
     * start event comes over the socket.
     */
    var activityStartedSecondsPassed = 0

    var joinActivityData: BaseLiveData<JoinActivityData> = BaseLiveData()
    /**
     * Mirrors activity_status of the join data; setActivityJoinData and setStatus compare against
     * it so an unchanged status is not written again.
     */
    var activityStatus: BaseLiveData<String> = BaseLiveData()

    /**
     * Handlers read value, change that same object in place and postValue it back, so observers
     * always get one shared model instance.
     */
    var boardLiveData: MutableLiveData<WorkoutModelLocal> = MutableLiveData()
    var workoutButtonLiveData: BaseLiveData<WaitingOngoingWorkoutButtonType> = BaseLiveData()

    /**
     * Set once by startDataSync so repeated joins or starts do not launch a second polling loop.
     */
    private var isDataSychStarted = false

    private val gson = Gson()
    /**
     * Millisecond multiplier: THOUSAND * 30L gives 30000 ms between sync calls.
     */
    private val THOUSAND = 1000
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** Socket events are handled one at a time, in the order they arrive, so their changes to the board and join data do not run over each other. */
    private val socketEvents = Dispatchers.IO.limitedParallelism(1)

    fun attachObserver(observer: WaitingOngoingTvViewModelObserver) {
        this.mWaitingOngoingTvViewModelObserver = observer
    }

    fun detachObserver() {
        this.mWaitingOngoingTvViewModelObserver = null
    }

    /**
     * socketHelper stays null until this coroutine has loaded userData, so a board built before
     * then skips the connect step.
     */
    init {

        launch(Dispatchers.IO) {
            userData = repository.getUserDataDao().getUserData()
            initSocketHelper()
        }
    }


    //#region INITIAL FUNCTIONS WHEN ACTIVITY DETAIL RECIVED
    fun setActivityJoinData(joinActivityData: JoinActivityData) {
        // Writes the status only when it is new or differs from the current one.
        if (activityStatus.data == null || activityStatus.data != joinActivityData.activity_status) {
            activityStatus.setData(joinActivityData.activity_status)
        }
        this.joinActivityData.setData(joinActivityData)
        // Only these two statuses set up the board, socket, button and sync; any other status just
        // updates the published data.
        if (joinActivityData.activity_status == "IN_WAITING_ROOM" ||
            joinActivityData.activity_status == "STARTED"
        ) {
            // secondsPassed is converted with toInt(); a missing value counts as 0 seconds.
            activityStartedSecondsPassed = joinActivityData.secondsPassed?.toInt() ?: 0
            createBoardDataAndConnectToSocket()
            checkMasterAccess()
            startDataSync()
        }
    }

    /**
     * Picks the button from status and permissions. Example: STARTED, startedBy "u2", current user
     * "u1" who is not master of the gym gives LEAVE; if startedBy were empty or "u1", or the user
     * owned the gym, it gives STOP.
     */
    private fun checkMasterAccess() {
        joinActivityData.data?.let { activity ->
            val isGymMaster = userData.gymsAdded?.find { activity.gym_id == it.gym_id } != null
            val activityStatus = activity.activity_status
            if (activityStatus == "IN_WAITING_ROOM") {
                workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.START)
            } else if (activityStatus == "STARTED") {
                if ((isGymMaster || activity.startedBy.isNullOrEmpty()) || (activity.startedBy == userData.user_id)) {
                    workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.STOP)
                } else {
                    workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.LEAVE)
                }
            }
        }

    }


    /**
     * Replaces any earlier board with a new model ranked from usersInActivity, so calling it again
     * (for example after startWorkout) discards socket changes made to the old model.
     */
    private fun createBoardDataAndConnectToSocket() {
        launch(Dispatchers.IO) {
            val model = WorkoutModelLocal()
            //create rankings
            model.createRankings(joinActivityData.data!!.usersInActivity)

            // postValue applies on the main thread later, so a handler reading boardLiveData.value
            // right after may still see the previous model.
            boardLiveData.postValue(model)
            // Connects only when a helper exists and reports no connection, so a second call does
            // not reconnect an open socket.
            if (socketHelper != null && socketHelper?.isSocketConnected() == false) {
                socketHelper?.connect()
            }
        }


    }

    //#endregion
    //region API CALLS
    fun joinActivity(activityId: String) {
        // The loader is shown here and hidden in both callbacks, before the result is applied or
        // the error reported.
        mWaitingOngoingTvViewModelObserver?.showLoader()
        repository.getActivityDetail(activityId, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                setActivityJoinData(apiResponse.toResponseModel(JoinActivityData::class.java))
                mWaitingOngoingTvViewModelObserver?.onJoinActivitySuccess()

            }

            override fun onApiFailure(apiError: ApiError) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                mWaitingOngoingTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }


    /**
     * Needs join data already loaded (the !! throws otherwise); the returned detail goes back
     * through setActivityJoinData, which rebuilds the board and recomputes the button for STARTED.
     */
    fun startWorkout() {
        mWaitingOngoingTvViewModelObserver?.showLoader()
        repository.startActivity(joinActivityData.data!!.activity_id, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                setActivityJoinData(apiResponse.toResponseModel(JoinActivityData::class.java))

            }

            override fun onApiFailure(apiError: ApiError) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                mWaitingOngoingTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }


    /**
     * On success the status becomes ENDED locally, which also unsubscribes and disconnects the
     * socket through setStatus.
     */
    fun endWorkout() {
        mWaitingOngoingTvViewModelObserver?.showLoader()
        repository.endActivity(joinActivityData.data!!.activity_id, object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                setStatus("ENDED")
            }

            override fun onApiFailure(apiError: ApiError) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                mWaitingOngoingTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }


    fun leaveWaitingRoom() {
        mWaitingOngoingTvViewModelObserver?.showLoader()

        val data = joinActivityData.data!!
        // A null room_id is sent as an empty string rather than skipping the call.
        repository.leaveWaitingRoom(data.activity_id, data.room_id ?: "", object : ApiResponseListener {
            override fun onApiSuccess(apiResponse: ApiResponse) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                setStatus("WAITING_ROOM_ENDED")
            }

            override fun onApiFailure(apiError: ApiError) {
                mWaitingOngoingTvViewModelObserver?.hideLoader()
                mWaitingOngoingTvViewModelObserver?.handleApiError(apiError)
            }
        })
    }


    //endregion
    //#region SOCKET CALLBACKS
    override fun onHeartBeatReceivedInWaiting(vararg args: Any?) {
        // Each payload is read as args[0] wrapped in a JSONArray whose first element is the JSON
        // object; a malformed payload throws inside the try and is only printed.
        if (args.isEmpty()) {
            return
        }
        launch(socketEvents) {
            try {
                val heartPercentData = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )
                val model = boardLiveData.value
                // Only users already in usersMap are updated, and the board is reposted only when
                // one matched; unknown user ids are ignored.
                model?.usersMap?.get(heartPercentData.user_id)?.let { user ->
                    user.max_heart_rate_percent = heartPercentData.max_heart_rate_percent
                    boardLiveData.postValue(model)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same steps as the waiting-room heartbeat handler: update max_heart_rate_percent of a known
     * user and repost.
     */
    override fun onHeartBeatRecievedSocket(vararg args: Any?) {
        if (args.isEmpty()) {
            return
        }
        launch(socketEvents) {
            try {
                val heartPercentData = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )
                val model = boardLiveData.value
                model?.usersMap?.get(heartPercentData.user_id)?.let { user ->
                    user.max_heart_rate_percent = heartPercentData.max_heart_rate_percent
                    boardLiveData.postValue(model)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRankingRecievedSocket(vararg args: Any?) {
        // Rankings are accepted only while the status is STARTED; in any other state the event is
        // dropped before parsing.
        if (args.isEmpty() || activityStatus.data.isNullOrEmpty() || activityStatus.data != "STARTED") {
            return
        }
        launch(socketEvents) {
            try {
                val arrayListRankings = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    object : TypeToken<ArrayList<ActivityBoardDataLocal>?>() {}.type
                ) as ArrayList<ActivityBoardDataLocal>
                val model = boardLiveData.value
                // The whole list is replaced by the server's order rather than merged with local
                // entries.
                model?.rankings = arrayListRankings

                boardLiveData.postValue(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Adds a ranking entry for a new user with their calories and a heart percent of 0, unless one
     * with that id exists, then puts the user into usersMap, replacing any entry with the same id.
     */
    override fun onNewUserSocket(vararg args: Any?) {
        if (args.isEmpty())
            return
        launch(socketEvents) {
            try {
                val newUserData = gson.fromJson(JSONArray(args[0]).get(0).toString(), ActivityUsers::class.java)
                newUserData?.let {
                    val model = boardLiveData.value
                    val rankingUser = model?.rankings?.find { it.user_id == newUserData.user_id }
                    if (rankingUser == null) {
                        val rankingData =
                            ActivityBoardDataLocal(newUserData.user_id, newUserData.calories_burnt, 0)

                        model?.rankings?.add(rankingData)
                    }
                    model?.usersMap?.put(it.user_id, it)
                    boardLiveData.postValue(model)



                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The effect depends on status: while STARTED the user stays ranked but is marked ENDED in
     * usersMap; otherwise (waiting room) their ranking entry is removed. Nothing is posted when no
     * entry matches.
     */
    override fun onUserLeftSocket(vararg args: Any?) {
        if (args.isEmpty())
            return
        launch(socketEvents) {
            try {
                val userId = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )
                userId?.let { user ->
                    val model = boardLiveData.value
                    if (!activityStatus.data.isNullOrEmpty() && activityStatus.data == "STARTED") {
                        model?.usersMap?.get(user.user_id)?.let { it ->
                            it.user_status_in_activity = "ENDED"
                            boardLiveData.postValue(model)
                        }
                    } else {
                        model?.rankings?.find { it1 ->
                            it1.user_id == user.user_id
                        }?.let {
                            model.rankings?.remove(it)
                            boardLiveData.postValue(model)

                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies all six calorie and heart-rate statistics onto the existing join data object and
     * republishes it; nothing happens before join data exists.
     */
    override fun onClassAverageSocket(vararg args: Any?) {
        if (args.isEmpty())
            return
        launch(socketEvents) {
            try {
                val classAverage = gson.fromJson(JSONArray(args[0]).get(0).toString(), ClassAverage::class.java)
                if (classAverage != null) {
                    joinActivityData.data?.let {
                        it.avg_calories_burnt = classAverage.avg_calories_burnt
                        it.min_calories_burnt = classAverage.min_calories_burnt
                        it.max_calories_burnt = classAverage.max_calories_burnt

                        it.avg_of_max_heart_rate_percent = classAverage.avg_of_max_heart_rate_percent
                        it.min_of_max_heart_rate_percent = classAverage.min_of_max_heart_rate_percent
                        it.max_of_max_heart_rate_percent = classAverage.max_of_max_heart_rate_percent
                        joinActivityData.setData(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    // Polls the sync API every 30 seconds for as long as syncing stays enabled
    fun startDataSync() {
        // Later calls return here while the flag stays true, so only one loop runs.
        if (isDataSychStarted)
            return
        isDataSychStarted = true
        launch(Dispatchers.IO) {
            while (isDataSychStarted) {
                // Waits before the first call, so the first sync happens 30 s after startDataSync,
                // not immediately.
                delay(THOUSAND * 30L)
                hitActivityDataSyncApi()
            }
        }

    }

    /**
     * Skips the call when there is no activity id, no board, or no rankings; otherwise sends every
     * ranked user id in ranking order.
     */
    suspend fun hitActivityDataSyncApi() {
        val activityId = joinActivityData.data?.activity_id
        val boardModel = boardLiveData.value
        if (activityId.isNullOrEmpty() || boardModel == null || boardModel.rankings.isNullOrEmpty()) {
            return
        }
        val userIds = JSONArray()
        boardModel.rankings!!.forEach {
            userIds.put(it.user_id)
        }
        // The repository call is made on the main thread, while the loop calling this method runs
        // on IO.
        withContext(Dispatchers.Main){
            repository.syncActivity(activityId, userIds, object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    handleSyncApiResponse(apiResponse, boardModel)
                }

                override fun onApiFailure(apiError: ApiError) {
                    // Sync errors are shown only in non-production builds, and with false as the
                    // second argument.
                    if (!BuildConfig.PRODUCTION)
                        mWaitingOngoingTvViewModelObserver?.handleApiError(apiError, false)
                }
            })
        }


    }

    /**
     * Only STARTED and ENDED from the server change the local status; other values leave it alone
     * but still let the user merge run.
     */
    fun handleSyncApiResponse(apiResponse: ApiResponse, boardModel: WorkoutModelLocal) {
        val response = apiResponse.toResponseModel(SyncApiResponse::class.java)
        response.activityInfo?.let {
            if (!it.activity_status.isNullOrEmpty()) {
                if (it.activity_status == "STARTED") {
                    setStatus("STARTED")
                } else if (it.activity_status == "ENDED") {
                    setStatus("ENDED")
                }

                // The merge runs on the socket dispatcher so it does not interleave with socket
                // handlers changing the same board.
                launch(socketEvents) {
                    handleSyncApiResponseUsers(response, boardModel)
                    //if model size exists on server but not in model
                    boardModel.rankings.let { rankings ->
                        response.usersData?.let {
                            // Missing users are looked for only when the counts differ. Example:
                            // local [a, b], server [a, b, c] adds c with its calories and heart
                            // percent; local [a, b] and server [a, c] add nothing.
                            if (rankings?.size != it.size) {
                                it.forEach { syncUser ->
                                    val users = rankings?.find { user1 -> user1.user_id == syncUser.user_id }
                                    if (users == null) {
                                        val user = ActivityBoardDataLocal(
                                            syncUser.user_id,
                                            syncUser.calories_burnt,
                                            max_heart_rate_percent = syncUser.max_heart_rate_percent
                                        )
                                        boardModel.rankings?.add(user)
                                    }
                                }
                            }
                            // Then heart percent is copied for every server user found locally;
                            // the list is the same object as boardModel.rankings, so users just
                            // added are matched too.
                            if (it.isNotEmpty()) {
                                it.forEach {
                                    val user = rankings?.find { user -> user.user_id == it.user_id }
                                    if (user != null) {
                                        user.max_heart_rate_percent = it.max_heart_rate_percent
                                    }
                                }
                                // Posts the model captured when the sync was sent, which may not
                                // be the one boardLiveData holds now.
                                boardLiveData.postValue(boardModel)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Runs on every start event, resetting the elapsed seconds before the payload is parsed.
     */
    override fun onActivityStarted(vararg args: Any?) {
        activityStartedSecondsPassed = 0
        launch(socketEvents) {
            try {
                setStatus("STARTED")
                val startedByUser = gson.fromJson(JSONArray(args[0]).get(0).toString(), UserData::class.java)
                startedByUser?.let { user ->
                    val data = joinActivityData.data
                    data?.startedBy = user.user_id
                    // Throws inside the try when no join data has been loaded, so startedBy and
                    // the button are then left unchanged.
                    joinActivityData.setData(data!!)

                    // The start notice is shown only when someone other than the current user
                    // started the workout.
                    if (user.user_id != userData.user_id) {
                        val name = user.getUserName()
                        showMessageOnWorkoutOrStreamStatusUpdate(true, true, name)
                    }

                    checkMasterAccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Switches to the main thread because socket handlers call this from the IO dispatcher.
     */
    suspend fun showMessageOnWorkoutOrStreamStatusUpdate(isForWorkout: Boolean, isForStart: Boolean, userName: String?) {
        withContext(Dispatchers.Main) {
            mWaitingOngoingTvViewModelObserver?.showMessageOnWorkoutOrStreamStatusUpdate(
                isForWorkout,
                isForStart,
                userName
            )
        }
    }

    /**
     * The payload is ignored; only the status change matters, and it triggers the socket
     * disconnect.
     */
    override fun onActivityEnded(vararg args: Any?) {
        setStatus("ENDED")
    }

    override fun onWaitingRoomEnded() {
        setStatus("WAITING_ROOM_ENDED")
    }


    /**
     * Parses the streaming payload and applies it with isForStart true; an empty argument list is
     * ignored.
     */
    override fun onLiveStreamingStarted(vararg args: Any?) {
        if (args.isEmpty())
            return
        launch(socketEvents) {
            try {
                val liveStreamingResponse = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    StreamingApiResponse::class.java
                )
                liveStreamingResponse?.let {

                    setStreamingInfoOnStreamingStatusUpdate(it, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as the start handler but with isForStart false, which only changes the message shown.
     */
    override fun onLiveStreamingEnded(vararg args: Any?) {
        if (args.isEmpty())
            return
        launch(socketEvents) {
            try {
                val liveStreamingResponse = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    StreamingApiResponse::class.java
                )
                liveStreamingResponse?.let {
                    setStreamingInfoOnStreamingStatusUpdate(it, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies only the non-empty who-started and who-ended fields onto the join data, tells who
     * started or stopped the stream, then recomputes the button. It does not repost joinActivityData.
     */
    suspend fun setStreamingInfoOnStreamingStatusUpdate(
        response: StreamingApiResponse,
        isForStart: Boolean
    ) {
        val data = joinActivityData.data
        if (!response.startedBy.isNullOrEmpty() && data != null) {
            data.startedBy = response.startedBy
        }
        if (!response.endedBy.isNullOrEmpty() && data != null) {
            data.endedBy = response.endedBy
        }
        if (!response.streamStartedBy.isNullOrEmpty() && data != null) {
            data.streamStartedBy = response.streamStartedBy
        }
        if (!response.streamEndedBy.isNullOrEmpty() && data != null) {
            data.streamEndedBy = response.streamEndedBy
        }
        // Tells who started or stopped the stream, when it was another coach.
        response.userData?.let { user ->
            if (user.user_id != userData.user_id) {
                showMessageOnWorkoutOrStreamStatusUpdate(false, isForStart, user.getUserName())
            }
        }
        checkMasterAccess()
    }

    /**
     * Removes the user from both rankings and usersMap, then reposts even when nothing matched; a
     * missing or empty user_id stops it early.
     */
    override fun onUserBootedOut(vararg args: Any?) {
        launch(socketEvents) {
            try {
                val userBootedOutResponse = gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )
                if (userBootedOutResponse == null) {
                    return@launch
                }
                val userid = userBootedOutResponse.user_id
                if (userid.isNullOrEmpty()) {
                    return@launch
                }
                val model = boardLiveData.value
                model?.rankings?.find { user1 ->
                    user1.user_id == userBootedOutResponse.user_id
                }?.let {
                    model.rankings?.remove(it)

                }
                model?.usersMap?.remove(userBootedOutResponse.user_id)

                boardLiveData.postValue(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs only when the status changes, so repeating ENDED does not unsubscribe or disconnect
     * twice. Needs join data loaded, since the !! throws otherwise.
     */
    fun setStatus(activityStatus: String) {
        if (this.activityStatus.data == null || this.activityStatus.data != activityStatus) {
            val data = joinActivityData.data
            // The status is written onto join data before activityStatus, so observers of either
            // see the new value.
            data?.activity_status = activityStatus
            joinActivityData.setData(data!!)
            this.activityStatus.setData(activityStatus)

            if (activityStatus == "ENDED") {
                socketHelper?.unSubscribeActivity(data.activity_id)
                socketHelper?.disconnect()

            }
        }

    }

    //endregion
    private fun initSocketHelper() {
        // Passes this view model as the listener, so every socket event lands in the callbacks
        // above.
        socketHelper = SocketHelper(this, userData)
    }

    /**
     * Subscribes the socket to the current activity; join data must be loaded, or the !! throws.
     */
    override fun call(vararg args: Any?) {
        socketHelper?.subscribeActivity(joinActivityData.data!!.activity_id)
    }

    override fun onCleared() {
        // Cancelling job first stops the sync loop and pending socket handlers before the socket
        // is disconnected.
        job.cancel()
        socketHelper?.disconnect()
        super.onCleared()
    }


}
