/*
 * Drives a live workout screen that covers the waiting room, the started workout and the optional
 * RTMP live stream, exposing its state through live-data fields that the screen observes. Join
 * data comes either from the cached joinActivityData or from getActivityDetail, and
 * setActivityJoinData then sets the status, the stream URL pair and, for waiting-room or started
 * activities, builds the board, connects the socket, works out which buttons and screen to show,
 * and starts a 30-second sync loop. Socket callbacks parse the first element of a JSON array and
 * edit the shared board model and join data one event at a time on socketEvents, then post the
 * result. The REST calls for start, end, streaming and leave report progress and errors to the
 * attached observer and change status through setStatus. userData is loaded on IO in init and must
 * be present before checkMasterAccess or the socket helper are used.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.constant.WaitingOngoingScreenType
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
 * Acts as its own coroutine scope on Main plus job, so cancelling job in onCleared stops every
 * coroutine launched here, including the sync loop; as WorkoutSocketListener it receives the
 * events raised by the SocketHelper created with this instance.
 */
class WaitingOngoingViewModel(repository: ActivityRepository) :
    BaseViewModel<ActivityRepository>(repository),
    WorkoutSocketListener, CoroutineScope {
    companion object {
        val DELAY_STREAMING_URL_UPDATE = 400L
    }

    /**
     * Blocks a second getActivityDetail request while one is pending; it is set before the request
     * and cleared in both the success and the failure callback.
     */
    internal var isJoinActivityApiInProgress: Boolean = false

    /**
     * Set by attachObserver and cleared by detachObserver; every call goes through ?., so UI
     * callbacks made while detached are dropped.
     */
    internal var mWaitingOngoingViewModelObserver: WaitingOngoingViewModelObserver? = null

    /**
     * Whole seconds since the workout started, taken from secondsPassed on join, updated by
     * updateCurrentElapsedTime and reset to 0 by onActivityStarted.
     */
    var activityStartedSecondsPassed: Int = 0

    /**
     * Lets startDataSync launch only one loop; the loop checks it on each round and also ends when
     * job is cancelled during its delay.
     */
    private var isDataSychStarted: Boolean = false

    /**
     * Assigned on the IO coroutine started in init; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userData: UserData

    /**
     * Null until userData has loaded, so the ?. calls in createBoardDataAndConnectToSocket and
     * setStatus do no socket work before then.
     */
    private var socketHelper: SocketHelper? = null

    /**
     * Changed only through onCameraChanged; StreamBroadcaster receives the value it has at
     * construction.
     */
    var isFrontCamera = true
        private set

    var isMicrophoneMuteForStreaming = false

    /**
     * Current join data; many handlers change this object in place and then set it again so
     * observers are told of the change.
     */
    var joinActivityData: BaseLiveData<JoinActivityData> = BaseLiveData()

    var activityStatus: BaseLiveData<String> = BaseLiveData()

    /**
     * Starts as "NOT_STREAMING" in init and afterwards holds whatever string
     * setRtmpLiveSteamingStatus is given.
     */
    var rtmpLiveSteamingStatus: BaseLiveData<String> = BaseLiveData()

    /**
     * Pair of input RTMP URL and stream key; both are null once streaming stops.
     */
    var liveStreamingUrlPair: BaseLiveData<Pair<String?, String?>> = BaseLiveData()

    /**
     * Written from IO threads with postValue and read with getValue, which returns only values
     * already delivered to the main thread, so a socket event handled before the first board post
     * finds null and the ?. chains skip it.
     */
    var boardLiveData: MutableLiveData<WorkoutModelLocal> = MutableLiveData()

    /**
     * False from init until startTimer sets it true after one second.
     */
    var liveVideoSyncStatusLiveData: BaseLiveData<Boolean> = BaseLiveData()

    /**
     * Whether the streaming button shows, recomputed by checkMasterAccess.
     */
    var streamingButtonLiveData: BaseLiveData<Boolean> = BaseLiveData()

    /**
     * START in the waiting room, and STOP or LEAVE once started, as chosen by checkMasterAccess.
     */
    var workoutButtonLiveData: BaseLiveData<WaitingOngoingWorkoutButtonType> =
        BaseLiveData()

    /**
     * STREAM_VIEW or PREVIEW_VIEW, chosen by checkMasterAccess from the stream key and who started
     * or ended the stream.
     */
    var screenTypeLiveData: BaseLiveData<WaitingOngoingScreenType> = BaseLiveData()

    /**
     * Assigned in init with the camera facing at that moment; onCleared detaches it and clears its
     * broadcast session.
     */
    var streamBroadcaster: StreamBroadcaster
        private set

    private val gson = Gson()

    /**
     * Millisecond factor: THOUSAND gives the 1 s startTimer delay and THOUSAND * 30 = 30000 ms
     * gives the sync period.
     */
    private val THOUSAND = 1000

    /**
     * Parent of every coroutine launched in this scope; onCleared cancels it.
     */
    private var job: Job = Job()

    /**
     * Launches without an explicit dispatcher run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /** Socket events are handled one at a time, in the order they arrive, so their changes to the board and join data do not run over each other. */
    private val socketEvents = Dispatchers.IO.limitedParallelism(1)

    /**
     * Default statuses are set first so observers get a value at once; the socket helper is built
     * only after userData loads on IO, and streamBroadcaster must be assigned here because the
     * property has no initializer.
     */
    init {
        rtmpLiveSteamingStatus.setData("NOT_STREAMING")
        liveVideoSyncStatusLiveData.setData(false)
        launch(Dispatchers.IO) {
            userData = repository.getUserDataDao().getUserData()
            initSocketHelper()
        }
        streamBroadcaster = StreamBroadcaster(isFrontCamera)
    }

    /**
     * After a 1000 ms delay, marks live video sync as on.
     */
    fun startTimer() {
        launch(Dispatchers.IO) {
            delay(THOUSAND.toLong())
            liveVideoSyncStatusLiveData.setData(true)
        }
    }

    /**
     * SocketHelper takes this as its listener together with userData, so this must run after
     * userData is assigned, which the init coroutine ensures.
     */
    private fun initSocketHelper() {
        socketHelper = SocketHelper(this, userData)
    }

    /**
     * Does nothing when no join data is held yet.
     */
    fun shareActivityLink(mContext: Context) {
        joinActivityData.getData()?.shareActivityLink(mContext)
    }

    /**
     * Applies join data from the server. For example, status "STARTED" with secondsPassed 42.7
     * sets activityStartedSecondsPassed to 42, rebuilds the board, connects the socket, picks the
     * buttons and starts syncing; a status such as "ENDED" updates only the status, the URL pair
     * and the stored data.
     */
    fun setActivityJoinData(joinActivityData: JoinActivityData) {
        // Set Activity Status
        if (activityStatus.getData() == null ||
            !activityStatus.getData().equals(joinActivityData.activity_status)
        ) {
            // activityStatus is set again only when the value changes, so its observers do not
            // fire for a repeat of the same status.
            activityStatus.setData(joinActivityData.activity_status)
        }
        liveStreamingUrlPair.setData(Pair(joinActivityData.input_rtmp_url, joinActivityData.stream_key))
        this.joinActivityData.setData(joinActivityData)
        if (joinActivityData.activity_status == "IN_WAITING_ROOM" ||
            joinActivityData.activity_status == "STARTED"
        ) {
            activityStartedSecondsPassed = joinActivityData.secondsPassed?.toInt() ?: 0
            // Runs after joinActivityData has been set, because createBoardDataAndConnectToSocket
            // and checkMasterAccess read it from there.
            createBoardDataAndConnectToSocket()
            checkMasterAccess()
            startDataSync()
        }
    }

    /**
     * True only in the waiting room while no one has started a stream; false when there is no join
     * data or in any other status.
     */
    fun canShowTooltip(): Boolean {
        joinActivityData.getData()?.run {
            return run {
                if (activity_status == "IN_WAITING_ROOM") {
                    if (streamStartedBy.isNullOrEmpty()) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        } ?: return false
    }

    /**
     * Derives the UI controls from join data and userData. isGymAdded is true when one of the
     * user's gymsAdded has this activity's gym_id. In the waiting room the workout button is
     * START; once STARTED it is STOP if the gym is added, no starter is recorded or the user
     * started it, and LEAVE otherwise. For example, startedBy "u2", user "u1" and no matching gym
     * gives LEAVE. Other statuses leave the button unchanged.
     */
    private fun checkMasterAccess() {
        joinActivityData?.getData()?.apply {
            val isGymAdded = userData.gymsAdded?.firstOrNull {
                it.gym_id == gym_id
            } != null

            val activityStatus = activity_status
            val streamKey = stream_key

            if (activityStatus == "IN_WAITING_ROOM") {
                workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.START)
            } else if (activityStatus == "STARTED") {
                val isStartedByMe: Boolean =
                    if (isGymAdded || startedBy.isNullOrEmpty() || startedBy.equals(
                            userData.user_id
                        )
                    ) {
                        true
                    } else {
                        false
                    }
                if (isStartedByMe) {
                    workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.STOP)
                } else {
                    workoutButtonLiveData.setData(WaitingOngoingWorkoutButtonType.LEAVE)
                }
            }

            // Without a stream key the button shows if the gym is added, nobody has started a
            // stream, or this user ended it; with a key it shows only for gym members or the user
            // who started it. For example, key "k", streamStartedBy "u2", user "u1" and no gym
            // gives false.
            val streamingButtonVisibility: Boolean =
                if (streamKey.isNullOrEmpty()) {
                    if (isGymAdded) {
                        true
                    } else if (streamStartedBy.isNullOrEmpty()) {
                        true
                    } else if (streamEndedBy == userData.user_id) {
                        true
                    } else {
                        false
                    }
                } else {
                    if (isGymAdded) {
                        true
                    } else {
                        streamStartedBy == userData.user_id
                    }
                }

            streamingButtonLiveData.setData(streamingButtonVisibility)


            // With no stream key, a true isForPreview selects STREAM_VIEW; with a key, STREAM_VIEW
            // is chosen only when this user started the stream, and gym membership does not count
            // in that branch.
            if (streamKey.isNullOrEmpty()) {
                val isForPreview =
                    if (isGymAdded || streamStartedBy.isNullOrEmpty() || streamEndedBy.equals(
                            userData.user_id
                        )
                    ) {
                        true
                    } else {
                        false
                    }

                if (isForPreview) {
                    screenTypeLiveData.setData(WaitingOngoingScreenType.STREAM_VIEW)
                } else {
                    screenTypeLiveData.setData(WaitingOngoingScreenType.PREVIEW_VIEW)
                }
            } else {
                if (streamStartedBy.equals(userData.user_id)) {
                    screenTypeLiveData.setData(WaitingOngoingScreenType.STREAM_VIEW)
                } else {
                    screenTypeLiveData.setData(WaitingOngoingScreenType.PREVIEW_VIEW)
                }
            }
        }
    }

    /**
     * Builds a new board from usersInActivity on IO and posts it, then connects the socket if it
     * is not connected already; the !! needs join data, which setActivityJoinData stores before
     * calling this.
     */
    private fun createBoardDataAndConnectToSocket() {
        launch(Dispatchers.IO) {
            val model = WorkoutModelLocal().apply {
                createRankings(joinActivityData.getData()!!.usersInActivity)
            }
            boardLiveData.postValue(model)
            socketHelper?.let {
                if (!it.isSocketConnected()) {
                    it.connect()
                }
            }
        }
    }

    /**
     * Acts only on a real status change. Join data is updated before activityStatus, so a status
     * observer that reads currentJoinActivityData sees the new value; the !! means join data must
     * already exist. "ENDED" also unsubscribes from the activity and disconnects the socket.
     */
    fun setStatus(activityStatus: String) {
        if (this.activityStatus.getData() == null ||
            !this.activityStatus.getData().equals(activityStatus)
        ) {
            var joinActivityData = this.joinActivityData.getData()
            joinActivityData?.activity_status = activityStatus
            this.joinActivityData.setData(joinActivityData!!)

            this.activityStatus.setData(activityStatus)
            if (activityStatus == "ENDED") {
                socketHelper?.unSubscribeActivity(joinActivityData.activity_id)
                socketHelper?.disconnect()
            }
        }
    }

    /**
     * Changes the cached join data in place, stores it through setDataWithoutObserve and announces
     * the change through liveStreamingUrlPair; with no join data nothing is updated, not even the
     * URL pair.
     */
    fun setLiveStreamingStatus(rtmpUrl: String?, streamKey: String?, playbackUrl: String?) {
        val joinActivityData = this.joinActivityData.getData()
        joinActivityData?.apply {
            input_rtmp_url = rtmpUrl
            stream_key = streamKey
            this.playbackUrl = playbackUrl
            this@WaitingOngoingViewModel.joinActivityData.setDataWithoutObserve(joinActivityData)

            liveStreamingUrlPair.setData(Pair(rtmpUrl, streamKey))
        }
    }

    fun setRtmpLiveSteamingStatus(rtmpStatus: String) {
        rtmpLiveSteamingStatus.setData(rtmpStatus)
    }

    /**
     * Ignored unless the status is STARTED; 90.6 becomes 90 in activityStartedSecondsPassed, while
     * secondsPassed keeps 90.6.
     */
    fun updateCurrentElapsedTime(elapsedTime: Double) {
        if (activityStatus.getData() == "STARTED") {
            activityStartedSecondsPassed = elapsedTime.toInt()
            this.joinActivityData.getData()?.apply {
                secondsPassed = elapsedTime
                this@WaitingOngoingViewModel.joinActivityData.setData(this)
            }
        }
    }

    /**
     * When join data is cached, it is reused without a network call: progress is hidden, the
     * controls are recomputed and success is reported. Otherwise a single request runs, and a
     * repeat call while it is pending returns without showing progress. activityId is passed
     * through even when null.
     */
    fun joinActivity(activityId: String?) {
        this.joinActivityData.getData()?.apply {
            mWaitingOngoingViewModelObserver?.hideProgressBar()
            checkMasterAccess()
            mWaitingOngoingViewModelObserver?.onJoinActivitySuccess(this)
        } ?: run {
            if (isJoinActivityApiInProgress) return@run
            isJoinActivityApiInProgress = true
            mWaitingOngoingViewModelObserver?.showProgressBar()
            repository.getActivityDetail(
                activityId,
                object : ApiResponseListener {
                    override fun onApiSuccess(apiResponse: ApiResponse) {
                        isJoinActivityApiInProgress = false
                        mWaitingOngoingViewModelObserver?.hideProgressBar()
                        val data = apiResponse.toResponseModel(JoinActivityData::class.java)
                        // Applied before onJoinActivitySuccess, so the observer finds the live
                        // data already filled in.
                        setActivityJoinData(data)
                        mWaitingOngoingViewModelObserver?.onJoinActivitySuccess(data)
                    }

                    override fun onApiFailure(apiError: ApiError) {
                        isJoinActivityApiInProgress = false
                        mWaitingOngoingViewModelObserver?.hideProgressBar()
                        mWaitingOngoingViewModelObserver?.handleApiError(apiError)
                    }
                }
            )
        }
    }

    /**
     * Needs join data because of the !!; on success the observer hears onStartWorkoutSuccess
     * before the returned join data is applied.
     */
    fun startWorkout() {
        mWaitingOngoingViewModelObserver?.showLoader()
        repository.startActivity(joinActivityData.getData()!!.activity_id,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    mWaitingOngoingViewModelObserver?.onStartWorkoutSuccess()
                    setActivityJoinData(apiResponse.toResponseModel(JoinActivityData::class.java))
                }

                override fun onApiFailure(apiError: ApiError) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    mWaitingOngoingViewModelObserver?.handleApiError(apiError)
                }
            }
        )
    }

    /**
     * On success marks the activity ENDED locally, which through setStatus also disconnects the
     * socket.
     */
    fun endWorkout() {
        mWaitingOngoingViewModelObserver?.showLoader()
        repository.endActivity(
            joinActivityData.getData()!!.activity_id,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    setStatus("ENDED")
                }

                override fun onApiFailure(apiError: ApiError) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    mWaitingOngoingViewModelObserver?.handleApiError(apiError)
                }
            })
    }

    /**
     * When stopping, shouldAdjustPreview runs before the request and whatever its outcome. A
     * successful start stores the RTMP URL, key and playback URL from the response, and a
     * successful stop clears all three.
     */
    fun startOrStopLiveStreaming(isForStart: Boolean) {
        mWaitingOngoingViewModelObserver?.showLoader()
        if (!isForStart) {
            streamBroadcaster.shouldAdjustPreview()
        }
        repository.startOrStopLiveStreaming(
            isForStart,
            joinActivityData.getData()!!.activity_id,
            object : ApiResponseListener {
                override fun onApiSuccess(apiResponse: ApiResponse) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    if (isForStart) {
                        val streamingApiResponse = apiResponse.toResponseModel(
                            StreamingApiResponse::class.java
                        )
                        setLiveStreamingStatus(
                            streamingApiResponse.inputRTMPURL,
                            streamingApiResponse.streamKey,
                            streamingApiResponse.playbackUrl
                        )
                    } else {
                        setLiveStreamingStatus(null, null, null)
                    }
                }

                override fun onApiFailure(apiError: ApiError) {
                    mWaitingOngoingViewModelObserver?.hideLoader()
                    mWaitingOngoingViewModelObserver?.handleApiError(apiError)
                }
            }
        )
    }

    /**
     * A missing room_id is sent as an empty string; on success the status becomes
     * WAITING_ROOM_ENDED.
     */
    fun leaveWaitingRoom() {
        mWaitingOngoingViewModelObserver?.showLoader()
        joinActivityData.getData()!!.apply {
            repository.leaveWaitingRoom(
                activity_id,
                room_id ?: "",
                object : ApiResponseListener {
                    override fun onApiSuccess(apiResponse: ApiResponse) {
                        mWaitingOngoingViewModelObserver?.hideLoader()
                        this@WaitingOngoingViewModel.setStatus("WAITING_ROOM_ENDED")
                    }

                    override fun onApiFailure(apiError: ApiError) {
                        mWaitingOngoingViewModelObserver?.hideLoader()
                        mWaitingOngoingViewModelObserver?.handleApiError(apiError)
                    }
                })
        }
    }

    /**
     * args[0] is read as a JSON array whose first element is one user's board record. Only
     * max_heart_rate_percent is copied into the matching usersMap entry, and the board is posted
     * only when that user is found. Unknown users, a missing board and parse errors are dropped.
     */
    override fun onHeartBeatReceivedInWaiting(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                val jsonArray = JSONArray(args[0])
                gson.fromJson(
                    jsonArray.get(0).toString(),
                    ActivityBoardDataLocal::class.java
                ).let {
                    val model = boardLiveData.getValue()
                    model?.apply {
                        usersMap?.get(it.user_id)?.apply {
                            max_heart_rate_percent = it.max_heart_rate_percent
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
     * Handles the in-workout heartbeat event in the same way as the waiting-room one: only the
     * heart-rate percent of a known user is updated.
     */
    override fun onHeartBeatRecievedSocket(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                val jsonArray = JSONArray(args[0])
                gson.fromJson(
                    jsonArray.get(0).toString(),
                    ActivityBoardDataLocal::class.java
                ).let {
                    val model = boardLiveData.getValue()
                    model?.apply {
                        usersMap?.get(it.user_id)?.apply {
                            max_heart_rate_percent = it.max_heart_rate_percent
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
     * Replaces the ranking list with the received array, but only while STARTED. Status is checked
     * on the calling thread before the launch, so rankings that arrive in any other status are
     * ignored.
     */
    override fun onRankingRecievedSocket(vararg args: Any?) {
        if (args.isEmpty()) return
        activityStatus.getData()?.apply {
            if (this == "STARTED") {
                launch(socketEvents) {
                    try {
                        val jsonArray = JSONArray(args[0])
                        val model = gson.fromJson(
                            jsonArray.get(0).toString(),
                            object : TypeToken<ArrayList<ActivityBoardDataLocal>>() {}.type
                        ) as ArrayList<ActivityBoardDataLocal>
                        val boardModel = boardLiveData.getValue()
                        boardModel?.rankings = model
                        boardLiveData.postValue(boardModel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Adds a ranking entry built from the user's calories and a third argument of 0 only when the
     * user is not yet ranked, and puts the user into usersMap in every case, replacing any entry
     * with the same id.
     */
    override fun onNewUserSocket(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                var jsonArray = JSONArray(args[0])
                gson.fromJson(
                    jsonArray.get(0).toString(),
                    ActivityUsers::class.java
                )?.let {
                    val model = boardLiveData.getValue()
                    model?.apply {
                        var isFound = model.rankings?.firstOrNull { data ->
                            data.user_id == it.user_id
                        }
                        if (isFound == null) {
                            val localModel = ActivityBoardDataLocal(
                                it.user_id,
                                it.calories_burnt,
                                0
                            )
                            model.rankings?.add(localModel)
                        }
                        model.usersMap?.put(it.user_id, it)
                    }
                    boardLiveData.postValue(model)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Outside STARTED, including a null or empty status, the user is removed from rankings only.
     * While STARTED, the user's usersMap entry is kept and marked "ENDED", so they stay on the
     * board. A user missing from the board causes no post.
     */
    override fun onUserLeftSocket(vararg args: Any?) {
        if (args.isEmpty()) return
        // Process this for ranking and users both
        launch(socketEvents) {
            try {
                val jsonArray = JSONArray(args[0])
                val boardDataModel = gson.fromJson(
                    jsonArray.get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )
                boardDataModel?.let {
                    val model = boardLiveData.getValue()
                    activityStatus.getData().apply {
                        if (isNullOrEmpty() || this != "STARTED") {
                            // Remove only from ranking model
                            model?.apply {
                                val isFound = rankings?.firstOrNull { data ->
                                    data.user_id == it.user_id
                                }
                                isFound?.let { data ->
                                    rankings?.remove(data)
                                    boardLiveData.postValue(model)
                                }
                            }
                        } else {
                            model?.apply {
                                usersMap?.get(it.user_id)?.apply {
                                    user_status_in_activity = "ENDED"
                                    boardLiveData.postValue(model)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the six class average, minimum and maximum figures into join data and sets it again
     * so observers refresh.
     */
    override fun onClassAverageSocket(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                val jsonArray = JSONArray(args[0])
                gson.fromJson(
                    jsonArray.get(0).toString(),
                    ClassAverage::class.java
                )?.let {
                    joinActivityData?.getData()?.apply {
                        avg_calories_burnt = it.avg_calories_burnt
                        min_calories_burnt = it.min_calories_burnt
                        max_calories_burnt = it.max_calories_burnt

                        avg_of_max_heart_rate_percent = it.avg_of_max_heart_rate_percent
                        min_of_max_heart_rate_percent = it.min_of_max_heart_rate_percent
                        max_of_max_heart_rate_percent = it.max_of_max_heart_rate_percent
                        joinActivityData.setData(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the first call starts the loop; the first sync happens 30 s after the start, not at
     * once, and later rounds follow every 30 s plus the time each request takes to send.
     */
    fun startDataSync() {
        if (isDataSychStarted) return
        isDataSychStarted = true
        // Sync with the server every 30 seconds while syncing is on
        launch(Dispatchers.IO) {
            while (isDataSychStarted) {
                delay((THOUSAND * 30).toLong())
                hitActivityDataSyncApi()
            }
        }
    }

    /**
     * Skips the round when there is no activity id, no board or no ranked users; otherwise sends
     * the ranked user ids in ranking order. The request is made on Main, and failures are ignored
     * until the next round.
     */
    private suspend fun hitActivityDataSyncApi() {
        val activityId = joinActivityData.getData()?.activity_id
        val boardModel = boardLiveData.getValue()
        if (!activityId.isNullOrEmpty() && boardModel != null) {
            boardModel.rankings?.apply {
                if (!isNullOrEmpty()) {
                    val jsonArray = JSONArray()
                    forEach {
                        jsonArray.put(it.user_id)
                    }
                    withContext(Dispatchers.Main) {
                        repository.syncActivity(
                            activityId!!,
                            jsonArray,
                            object : ApiResponseListener {
                                override fun onApiSuccess(apiResponse: ApiResponse) {
                                    handleSyncApiResponse(apiResponse, boardModel)
                                }

                                override fun onApiFailure(apiError: ApiError) {

                                }
                            })
                    }
                }
            }
        }
    }


    /**
     * A null or empty status returns before any board change. STARTED and ENDED are passed to
     * setStatus, while other statuses still go on to the board update. The board work runs on
     * socketEvents against the board instance captured when the request was sent. Class max
     * figures are written into join data without setting it again, and a non-empty leaderboard is
     * merged and posted.
     */
    internal fun handleSyncApiResponse(apiResponse: ApiResponse, boardModel: WorkoutModelLocal) {
        val syncApiResponse = apiResponse.toResponseModel(SyncApiResponse::class.java)
        syncApiResponse.activityInfo?.apply {
            activity_status?.apply {
                if (this.isNullOrEmpty()) return
                if (this == "STARTED") {
                    setStatus("STARTED")
                } else if (this == "ENDED") {
                    setStatus("ENDED")
                }
                launch(socketEvents) {
                    handleSyncApiResponseUpdate(syncApiResponse, boardModel)
                    syncApiResponse.classMaxInfo?.let {
                        joinActivityData.getData()!!.apply {
                            this.avg_calories_burnt = it.avg_calories_burnt
                            this.min_calories_burnt = it.min_calories_burnt
                            this.max_calories_burnt = it.max_calories_burnt

                            this.avg_of_max_heart_rate_percent = it.avg_of_max_heart_rate_percent
                            this.min_of_max_heart_rate_percent = it.min_of_max_heart_rate_percent
                            this.max_of_max_heart_rate_percent = it.max_of_max_heart_rate_percent
                        }
                    }

                    syncApiResponse.leaderBoardData?.apply {
                        if (isNotEmpty()) {
                            boardModel.updateDataWithApiData(joinActivityData.getData()!!, this)
                            boardLiveData.postValue(boardModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * The elapsed time resets to 0 before the empty-args check, so even an event without payload
     * resets it. The payload is the starter's UserData: it is recorded as startedBy, a message is
     * shown only when someone else started, and the controls are recomputed.
     */
    override fun onActivityStarted(vararg args: Any?) {
        activityStartedSecondsPassed = 0
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                setStatus("STARTED")
                gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    UserData::class.java
                )?.let {
                    // Make entry of the user to started by
                    joinActivityData.getData()?.apply {
                        startedBy = it.user_id
                        joinActivityData.setData(this)
                        if (it.user_id != userData?.user_id) {
                            showMessageOnWorkoutOrStreamStatusUpdate(
                                true, true, it.getUserName()
                            )
                        }
                        checkMasterAccess()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Goes through setStatus, so the socket is unsubscribed and disconnected here too.
     */
    override fun onActivityEnded(vararg args: Any?) {
        setStatus("ENDED")
    }

    /**
     * Changes local status only; the socket stays connected.
     */
    override fun onWaitingRoomEnded() {
        setStatus("WAITING_ROOM_ENDED")
    }

    /**
     * Applies the stream details and who started it, taken from the first element of the payload
     * array.
     */
    override fun onLiveStreamingStarted(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    StreamingApiResponse::class.java
                )?.let {
                    setStreamingInfoOnStreamingStatusUpdate(it, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the stream URL, key and playback URL and records who ended the stream.
     */
    override fun onLiveStreamingEnded(vararg args: Any?) {
        if (args.isEmpty()) return
        launch(socketEvents) {
            try {
                gson.fromJson(
                    JSONArray(args[0]).get(0).toString(),
                    StreamingApiResponse::class.java
                )?.let {
                    setStreamingInfoOnStreamingStatusUpdate(it, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null or empty who-fields in the payload do not overwrite the existing values. Those fields
     * are changed in place without setting joinActivityData again, so the checkMasterAccess call
     * at the end is what refreshes the buttons and screen type. A message is shown only when the
     * payload names a user other than this one.
     */
    private suspend fun setStreamingInfoOnStreamingStatusUpdate(
        streamingApiResponse: StreamingApiResponse,
        isForStart: Boolean
    ) {
        if (isForStart) {
            setLiveStreamingStatus(
                streamingApiResponse.inputRTMPURL,
                streamingApiResponse.streamKey,
                streamingApiResponse.playbackUrl
            )
        } else {
            setLiveStreamingStatus(null, null, null)
        }

        joinActivityData.getData()?.apply {
            if (!streamingApiResponse.startedBy.isNullOrEmpty()) {
                startedBy = streamingApiResponse.startedBy
            }
            if (!streamingApiResponse.endedBy.isNullOrEmpty()) {
                endedBy = streamingApiResponse.endedBy
            }
            if (!streamingApiResponse.streamStartedBy.isNullOrEmpty()) {
                streamStartedBy = streamingApiResponse.streamStartedBy
            }
            if (!streamingApiResponse.streamEndedBy.isNullOrEmpty()) {
                streamEndedBy = streamingApiResponse.streamEndedBy
            }
        }

        streamingApiResponse.userData?.let { userData ->
            if (userData.user_id != this@WaitingOngoingViewModel.userData.user_id) {
                showMessageOnWorkoutOrStreamStatusUpdate(
                    false, isForStart, userData.getUserName()
                )
            }
        }
        checkMasterAccess()
    }

    /**
     * Callers run on the socketEvents IO dispatcher, so the observer call is moved to the main
     * thread.
     */
    private suspend fun showMessageOnWorkoutOrStreamStatusUpdate(
        isForWorkout: Boolean,
        isForStart: Boolean,
        userName: String?
    ) {
        withContext(Dispatchers.Main) {
            mWaitingOngoingViewModelObserver?.showMessageOnWorkoutOrStreamStatusUpdate(
                isForWorkout,
                isForStart, userName
            )
        }
    }

    /**
     * Records with an empty user_id are ignored. The user is removed from both rankings and
     * usersMap, unlike onUserLeftSocket, which marks a started user ENDED and keeps them on the
     * board.
     */
    override fun onUserBootedOut(vararg args: Any?) {
        // Process this for ranking and users both
        launch(socketEvents) {
            try {
                var jsonArray = JSONArray(args[0])
                gson.fromJson(
                    jsonArray.get(0).toString(),
                    ActivityBoardDataLocal::class.java
                )?.let {
                    if (it.user_id.isNullOrEmpty()) return@launch
                    var model = boardLiveData.getValue()
                    model?.apply {
                        // remove entry from ranking
                        var isFound =
                            model.rankings?.firstOrNull { data ->
                                data.user_id == it.user_id
                            }
                        if (isFound != null) {
                            model.rankings?.remove(isFound)
                        }
                        model.usersMap?.remove(it.user_id)
                    }
                    boardLiveData.postValue(model)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Subscribes the socket to the current activity id; join data must be set, because of the !!.
     */
    override fun call(vararg args: Any?) {
        socketHelper?.subscribeActivity(
            joinActivityData.getData()!!.activity_id
        )
    }

    /**
     * Only flips the flag; StreamBroadcaster is not told of the change here.
     */
    fun onCameraChanged() {
        isFrontCamera = isFrontCamera.not()
    }

    fun attachObserver(observer: WaitingOngoingViewModelObserver) {
        mWaitingOngoingViewModelObserver = observer
    }

    fun detachObserver() {
        mWaitingOngoingViewModelObserver = null
    }

    /**
     * Read-only access to the current join data for callers outside this class.
     */
    val currentJoinActivityData: JoinActivityData?
        get() = joinActivityData.getData()

    /**
     * Cancelling job first stops the sync loop and any queued socket-event work before the socket
     * is disconnected and the broadcaster is released.
     */
    override fun onCleared() {
        job.cancel()
        socketHelper?.disconnect()
        streamBroadcaster.detachObserver()
        streamBroadcaster.clearBroadcastSession()
        super.onCleared()
    }
}
