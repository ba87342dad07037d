/*
 * Drives a TV screen for one activity as it moves through its waiting-room, ongoing and ended
 * states. On view setup it wires the buttons either to the host activity's listener or to
 * view-model calls, builds a five-column leaderboard grid, and asks the view model to join the
 * activity whose id came in the arguments. Once the view model reports a successful join through
 * the observer callback, four live-data streams are observed. Status switches the layout, board
 * data fills and auto-scrolls the grid, join data fills the calorie and heart figures, and the
 * button type sets the main button's label. The countdown, the observers, the scroll loop and the
 * view-model callback are all torn down in onDestroyView.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.constant.WaitingOngoingWorkoutButtonType
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.extention.getStartWorkoutCountDownInMills
import com.dranorex.fitness.coach.extention.getTimerTextFromMilli
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColor
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.activity.ActivityFragmentsToActivityInteractionListener
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.ItemOffsetDecoration
import com.dranorex.fitness.coach.utill.Utility
import kotlinx.android.synthetic.main.fragment_tv_waiting_on_going.view.*
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Acts as the board adapter's click listener and as the view model's callback target, which
 * attachComponent registers and onDestroyView detaches.
 */
class WaitingOnGoingTvFragment : BaseFragment<WaitingOnGoingTvViewModel>(),
    BoardTvAdapter.BoardOnItemClickListener,
    WaitingOngoingTvViewModelObserver {

    /**
     * Filled by the inject call in attachComponent, which has to run before ViewModelProvider is
     * built from it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    companion object {
        const val TAG = "WaitingOnGoingFragment"
        /**
         * Delay in milliseconds between auto-scroll steps, and also before the first step.
         */
        private const val BOARD_SCROLL_TIME = 10000L
        /**
         * Auto-scroll runs only with strictly more than this many board entries, so exactly 20
         * entries never scroll.
         */
        private const val AUTO_SCROLL_ENABLE_COUNT = 20
        private const val ARG_ACTIVITY_ID = "arg_activity_id"
        /**
         * Tick interval in milliseconds for the start-workout countdown.
         */
        private const val THOUSAND = 1000

        /**
         * A null id is still stored under the key, so containsKey is true and joinActivity passes
         * null to the view model instead of opening the dashboard.
         */
        fun getInstance(activityId: String?): Fragment {
            return WaitingOnGoingTvFragment().apply {
                arguments = bundleOf(ARG_ACTIVITY_ID to activityId)
            }
        }
    }

    private lateinit var boardAdapter: BoardTvAdapter

    /**
     * The handler and runnable are set in initBoardAdapter; the auto-scroll methods check
     * isInitialized before touching them.
     */
    lateinit var boardScrollerHandler: Handler
    lateinit var boardScrollerRunnable: Runnable
    /**
     * Tracks whether the runnable is posted, so repeated board updates neither post a second loop
     * nor remove a loop that was never posted.
     */
    private var isAutoScrollRunning = false

    /**
     * Non-null only while a countdown exists; cancelStartWorkoutTimer cancels it and resets the
     * field to null.
     */
    private var startWorkoutCountDownTimer: CountDownTimer? = null

    /**
     * Assigned in attachComponent, and only when the context implements the listener interface.
     */
    private lateinit var activityFragmentsToActivityInteractionListener: ActivityFragmentsToActivityInteractionListener


    override fun getLayout(): Int {
        return R.layout.fragment_tv_waiting_on_going
    }

    /**
     * Injection must come before the view model is created, because the factory comes from
     * injection.
     */
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)

        // A context that does not implement the listener throws, while a null context skips the
        // assignment altogether.
        if (context is ActivityFragmentsToActivityInteractionListener) {
            activityFragmentsToActivityInteractionListener =
                context as ActivityFragmentsToActivityInteractionListener
        } else if (context != null) {
            throw RuntimeException("${javaClass.simpleName} must implement ActivityFragmentsToActivityInteractionListener")
        }

        viewModel = ViewModelProvider(this, viewModelFactory).get(WaitingOnGoingTvViewModel::class.java)
        // The fragment receives join and status-message callbacks from here on, until
        // onDestroyView detaches it.
        viewModel?.attachObserver(this@WaitingOnGoingTvFragment)
    }

    /**
     * The join request is made last, after every click listener is already in place.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initBoardAdapter()

        requireView().btnChangeGym.setOnClickListener {
            activityFragmentsToActivityInteractionListener.onChangeStudioClicked()
        }

        requireView().btnLogout.setOnClickListener {
            activityFragmentsToActivityInteractionListener.onLogoutClicked()
        }

        requireView().btnDashboard.setOnClickListener {
            activityFragmentsToActivityInteractionListener.showDashboard()
        }

        requireView().btnEndRoom.setOnClickListener {
            leaveWaitingRoom()
        }

        requireView().btnStartStopWorkout.setOnClickListener {
            workoutButtonClicked()
        }

        joinActivity()
    }

    /**
     * Acts on the button type last emitted by the view model; before any emission the value is
     * null and a click does nothing.
     */
    private fun workoutButtonClicked() {
        when (viewModel?.workoutButtonLiveData?.data) {
            WaitingOngoingWorkoutButtonType.START -> {
                startActivity()
            }

            WaitingOngoingWorkoutButtonType.STOP -> {
                endActivity()
            }

            WaitingOngoingWorkoutButtonType.LEAVE -> {
                activityFragmentsToActivityInteractionListener.showDashboard()
            }
            null -> {}
        }
    }

    private fun initBoardAdapter() {
        boardAdapter = BoardTvAdapter()
        boardAdapter.setListener(this)
        boardAdapter.setHasStableIds(true)

        // The board is a grid of five columns, which the auto-scroll runnable queries for the
        // completely visible positions.
        val rvLayoutManager = GridLayoutManager(requireContext(), 5)

        with(requireView().rvBoard) {
            layoutManager = rvLayoutManager

            val itemDecoration =
                ItemOffsetDecoration(
                    requireContext(),
                    R.dimen.board_adapter_item_offset
                )
            requireView().rvBoard.addItemDecoration(itemDecoration)

            adapter = boardAdapter
        }

        boardScrollerHandler = Handler(Looper.getMainLooper())
        // The runnable re-posts itself before doing any work, so the loop keeps running even when
        // a step throws, and only removeCallbacks in stopAutoScroll ends it.
        boardScrollerRunnable = Runnable {
            boardScrollerHandler.postDelayed(boardScrollerRunnable, BOARD_SCROLL_TIME)

            try {
                val itemCount = requireView().rvBoard.adapter!!.itemCount
                if (itemCount > AUTO_SCROLL_ENABLE_COUNT) {
                    val lastItemPosition = itemCount - 1
                    val firstItemVisiblePosition = rvLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastItemVisiblePosition = rvLayoutManager.findLastCompletelyVisibleItemPosition()

                    // Pages forward by one screenful. For example, with 40 items and positions 0
                    // to 14 completely visible, 14 plus 14 gives 28, which is below 39, so the
                    // grid scrolls to 28. A target at or past the end scrolls to the last item
                    // instead.
                    if (lastItemVisiblePosition < lastItemPosition) {
                        val visibleItemsCount = lastItemVisiblePosition - firstItemVisiblePosition
                        val lastPositionToScroll = lastItemVisiblePosition + visibleItemsCount

                        if (lastPositionToScroll < lastItemPosition) {
                            requireView().rvBoard.smoothScrollToPosition(lastPositionToScroll)

                        } else {
                            requireView().rvBoard.smoothScrollToPosition(lastItemPosition)
                        }

                    } else if (firstItemVisiblePosition != 0) {
                        requireView().rvBoard.smoothScrollToPosition(0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun joinActivity() {
        // Without arguments or without the key, the screen goes straight to the dashboard and no
        // join is attempted.
        if (arguments != null && arguments!!.containsKey(ARG_ACTIVITY_ID)) {
            viewModel?.joinActivity(arguments!!.getString(ARG_ACTIVITY_ID))
            return
        }
        activityFragmentsToActivityInteractionListener.showDashboard()
    }

    /**
     * The main layout and the data observers wait for a successful join, so no live data is shown
     * before then.
     */
    override fun onJoinActivitySuccess() {
        requireView().llMainLayout.show()
        attachDataObservers()
    }

    override fun showMessageOnWorkoutOrStreamStatusUpdate(
        isForWorkout: Boolean,
        isForStart: Boolean,
        userName: String?
    ) {
        // Picks one of four messages: workout or streaming, started or stopped.
        val messageId: Int = if (isForWorkout) {
            if (isForStart) {
                R.string.text_workout_started_by
            } else {
                R.string.text_workout_stopped_by
            }
        } else {
            if (isForStart) {
                R.string.text_streaming_started_by
            } else {
                R.string.text_streaming_stopped_by
            }
        }

        // The message is formatted with Locale.US, and any failure while showing the toast is
        // printed rather than thrown.
        val message = String.format(Locale.US, getString(messageId), userName)
        try {
            Utility.showCustomToast(message, requireActivity(), false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun startActivity() {
        viewModel?.startWorkout()
    }

    private fun endActivity() {
        viewModel?.endWorkout()
    }

    private fun leaveWaitingRoom() {
        viewModel?.leaveWaitingRoom()
    }

    private fun attachDataObservers() {
        // Observers use the fragment itself as lifecycle owner, so they are removed explicitly in
        // detachDataObserver when the view is destroyed.
        viewModel?.activityStatus?.observe(this, object : Observer<String> {
            override fun onChanged(newStatus: String) {
                setUiAccordingToStatus(newStatus)
            }
        })

        viewModel?.boardLiveData?.observe(this, object : Observer<WorkoutModelLocal> {
            override fun onChanged(workoutData: WorkoutModelLocal) {
                setBoardData(workoutData)
            }
        })

        viewModel?.joinActivityData?.observe(this, object : Observer<JoinActivityData> {
            override fun onChanged(joinActivityData: JoinActivityData) {
                setWorkoutData(joinActivityData)
            }
        })

        viewModel?.workoutButtonLiveData?.observe(this, object : Observer<WaitingOngoingWorkoutButtonType> {
            override fun onChanged(type: WaitingOngoingWorkoutButtonType) {
                setStartStopLeaveWorkoutButton(type)
            }
        })
    }

    /**
     * The when is exhaustive over the three button types, so a new type has to be given a label
     * here.
     */
    private fun setStartStopLeaveWorkoutButton(buttonType: WaitingOngoingWorkoutButtonType) {
        val buttonTextId = when (buttonType) {
            WaitingOngoingWorkoutButtonType.START -> R.string.text_start_workout
            WaitingOngoingWorkoutButtonType.STOP -> R.string.text_stop_workout
            WaitingOngoingWorkoutButtonType.LEAVE -> R.string.text_leave_workout
        }
        requireView().btnStartStopWorkout.setText(buttonTextId)
    }

    private fun setUiAccordingToStatus(activityStatus: String) {
        // The adapter receives every status string, while status strings other than the four
        // listed change only the adapter.
        boardAdapter.setActivityStatus(activityStatus)

        when (activityStatus) {
            "STARTED" -> {
                showOnGoingLayout()
            }

            "IN_WAITING_ROOM" -> {
                showWaitingRoomLayout()
            }

            "ENDED" -> {
                showActivitySummaryLayout()
            }

            "WAITING_ROOM_ENDED" -> {
                // Ending the waiting room leaves this screen for the dashboard.
                activityFragmentsToActivityInteractionListener.showDashboard()
            }
        }
    }

    private fun setBoardData(workoutModelLocal: WorkoutModelLocal) {
        // Null rankings count as zero members, which hides the board and stops auto-scroll.
        val memberCount = workoutModelLocal.rankings?.size ?: 0
        val boardView = requireView().rvBoard

        if (memberCount == 0) {
            boardView.hide()
        } else {
            boardView.show()
        }

        // The scroll loop is switched on or off before the adapter gets the new data.
        if (memberCount > AUTO_SCROLL_ENABLE_COUNT) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }

        boardAdapter.setData(workoutModelLocal.rankings, workoutModelLocal.usersMap)
        requireView().tvMemberCount.text = memberCount.toString()
    }

    private fun setWorkoutData(joinActivityData: JoinActivityData) {
        // Each calorie figure is rounded first, and a null, zero or negative result shows dashes.
        // For example, 0.4 rounds to 0 and shows dashes, while 0.5 rounds to 1.
        requireView().tvCalorieAvg.text = if ((joinActivityData.avg_calories_burnt?.roundToInt() ?: 0) > 0) {
            "${joinActivityData.avg_calories_burnt?.roundToInt() ?: 0}"
        } else {
            "- - -"
        }

        requireView().tvCalorieMax.text = if ((joinActivityData.max_calories_burnt?.roundToInt() ?: 0) > 0) {
            "${joinActivityData.max_calories_burnt?.roundToInt() ?: 0}"
        } else {
            "- - -"
        }

        requireView().tvCalorieMin.text = if ((joinActivityData.min_calories_burnt?.roundToInt() ?: 0) > 0) {
            "${joinActivityData.min_calories_burnt?.roundToInt() ?: 0}"
        } else {
            "- - -"
        }

        requireView().tvHeartAvg.setHeartBeatPercentageTextColor(joinActivityData.avg_of_max_heart_rate_percent)

        requireView().tvHeartMax.setHeartBeatPercentageTextColor(joinActivityData.max_of_max_heart_rate_percent)

        requireView().tvHeartMin.setHeartBeatPercentageTextColor(joinActivityData.min_of_max_heart_rate_percent)

        // The heart icon is tinted from the rounded average percentage, and a null average counts
        // as 0.
        val heartBeatPercentageColor = HeartbeatUtill.getHeartBeatPercentageColor(
            requireContext(),
            joinActivityData.avg_of_max_heart_rate_percent?.roundToInt() ?: 0
        )
        ImageViewCompat.setImageTintList(
            requireView().ivHeart,
            ColorStateList.valueOf(heartBeatPercentageColor)
        )
    }

    /**
     * Observers were registered with the fragment as owner, so without this they would outlive the
     * view and call requireView on a destroyed view.
     */
    private fun detachDataObserver() {
        viewModel?.activityStatus?.removeObservers(this)
        viewModel?.boardLiveData?.removeObservers(this)
        viewModel?.joinActivityData?.removeObservers(this)
        viewModel?.workoutButtonLiveData?.removeObservers(this)
    }

    private fun showWaitingRoomLayout() {
        requireView().btnDashboard.show()

        requireView().btnEndRoom.show()

        var gymLogo: String? = null
        // The value stays -1 when the join data or its start time is null.
        var startTimeToMills: Long = -1
        val activityName = viewModel?.joinActivityData?.data?.let { joinActivityData ->
            gymLogo = joinActivityData.logoThumb

            joinActivityData.startDateTime?.let {
                startTimeToMills = it.getStartWorkoutCountDownInMills()
            }

            joinActivityData.activityName
        } ?: run {
            ""
        }
        val title = "$activityName | ${getString(R.string.text_waiting_room)}"
        requireView().tvTitleWaitingRoom.text = title
        requireView().tvTitleWaitingRoom.show()

        requireView().ivStudioBig.show()
        requireView().ivStudioBig.loadGymLogo(gymLogo)

        requireView().llTimerLayout.show()
        // Any earlier countdown is cancelled first, so entering the waiting state again never runs
        // two timers on the chronometer text.
        cancelStartWorkoutTimer()

//		if start time remaining is 0 by any reason, set waiting text on timer
        if (startTimeToMills == 0L) {
            stopChronometerAndSetWaiting()
        } else if (startTimeToMills != -1L && startTimeToMills > 0) {
            // Each one-second tick writes the remaining milliseconds through setChronometerText,
            // and the finish replaces them with the waiting text.
            startWorkoutCountDownTimer = object : CountDownTimer(startTimeToMills, THOUSAND.toLong()) {
                override fun onTick(millisUntilFinished: Long) {
                    setChronometerText(millisUntilFinished)
                }

                override fun onFinish() {
                    stopChronometerAndSetWaiting()
                }

            }

            startWorkoutCountDownTimer?.start()
        } else {
            stopChronometerAndSetWaiting()
        }

        // Focus goes to the main button so the TV remote lands on it.
        requireView().btnStartStopWorkout.requestFocus()
    }

    private fun showOnGoingLayout() {
        requireView().btnDashboard.show()

        requireView().btnEndRoom.hide()

        // The countdown is cancelled so its ticks cannot overwrite the elapsed time the
        // chronometer shows.
        cancelStartWorkoutTimer()

        var gymLogo: String? = null
        val activityName = viewModel?.joinActivityData?.data?.let { joinActivityData ->
            gymLogo = joinActivityData.logoThumb

            joinActivityData.activityName
        } ?: run {
            ""
        }
        val title = "$activityName | ${getString(R.string.text_ongoing)}"
        requireView().tvTitleWaitingRoom.text = title
        requireView().tvTitleWaitingRoom.show()

        requireView().ivStudioBig.show()
        requireView().ivStudioBig.loadGymLogo(gymLogo)


        requireView().llTimerLayout.show()
        // The seconds value from the view model must be non-null, or the !! throws.
        startChronometer(viewModel?.activityStartedSecondsPassed!!)

        requireView().btnStartStopWorkout.requestFocus()
    }

    private fun showActivitySummaryLayout() {
        // The clock is stopped before the summary screen is shown, and the activity id must be
        // non-null for the !! not to throw.
        requireView().chronometer.stop()
        val activityId = viewModel?.joinActivityData?.data?.activity_id
        activityFragmentsToActivityInteractionListener.showSummaryScreen(activityId!!)
    }

    private fun startChronometer(secondsPassed: Int) {
        // The base is moved back by the elapsed seconds, so the clock resumes from there. For
        // example, 90 seconds gives a base 90000 ms before now.
        requireView().chronometer.base = SystemClock.elapsedRealtime() - secondsPassed * 1000
        // The tick listener overwrites the chronometer's own text with the formatted elapsed
        // milliseconds on each tick.
        requireView().chronometer.onChronometerTickListener =
            Chronometer.OnChronometerTickListener { cArg ->
                val time = SystemClock.elapsedRealtime() - cArg.base
                setChronometerText(time)
            }
        requireView().chronometer.start()
    }

    /**
     * Shared by the countdown, which passes remaining milliseconds, and the chronometer, which
     * passes elapsed milliseconds.
     */
    fun setChronometerText(time: Long) {
        requireView().chronometer.text = time.getTimerTextFromMilli()
    }

    fun stopChronometerAndSetWaiting() {
        requireView().chronometer.stop()
        requireView().chronometer.text = getString(R.string.text_waiting)
    }

    /**
     * The guard keeps a second loop from being posted, and the first scroll step comes 10 seconds
     * after the start.
     */
    private fun startAutoScroll() {
        if (isAutoScrollRunning) {
            return
        }

        if (::boardScrollerHandler.isInitialized && ::boardScrollerRunnable.isInitialized) {
            isAutoScrollRunning = true
            boardScrollerHandler.postDelayed(boardScrollerRunnable, BOARD_SCROLL_TIME)
        }
    }

    /**
     * Removing the callback ends the self-posting loop, and the flag is cleared so a later
     * startAutoScroll can post it again.
     */
    private fun stopAutoScroll() {
        if (!isAutoScrollRunning) {
            return
        }

        if (::boardScrollerHandler.isInitialized && ::boardScrollerRunnable.isInitialized) {
            isAutoScrollRunning = false
            boardScrollerHandler.removeCallbacks(boardScrollerRunnable)
        }
    }

    /**
     * Cancels the timer and clears the field, so a second call does nothing.
     */
    private fun cancelStartWorkoutTimer() {
        startWorkoutCountDownTimer?.let {
            it.cancel()
            startWorkoutCountDownTimer = null
        }
    }

    /**
     * Every timer, observer and callback is stopped before super, while the view is still there.
     */
    override fun onDestroyView() {
        cancelStartWorkoutTimer()
        detachDataObserver()
        stopAutoScroll()
        viewModel?.detachObserver()
        super.onDestroyView()
    }


    /**
     * Board clicks are received but have no effect here.
     */
    override fun onBoardItemClick(activityUsers: ActivityUsers) {

    }
}
