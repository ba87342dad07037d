package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.constant.WaitingOngoingScreenType
import com.dranorex.fitness.coach.constant.WaitingOngoingWorkoutButtonType
import com.dranorex.fitness.coach.data.entity.activity.JoinActivityData
import com.dranorex.fitness.coach.data.entity.activity.WorkoutModelLocal
import com.dranorex.fitness.coach.extention.getStartWorkoutCountDownInMills
import com.dranorex.fitness.coach.extention.getTimerTextFromMilli
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColor
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.Utility
import com.dranorex.fitness.utill.tooltip.MessagePosition
import com.dranorex.fitness.utill.tooltip.Tooltip
import com.dranorex.fitness.utill.tooltip.TooltipManager
import com.dranorex.fitness.utill.tooltip.TooltipType
import kotlinx.android.synthetic.main.activity_waiting_ongoing.*
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

class WaitingOngoingActivity : BaseActivity<WaitingOngoingViewModel>(), View.OnClickListener,
		WaitingOngoingViewModelObserver, WaitingOngoingFragmentToActivityCallback {

	private var startWorkoutCountDownTimer: CountDownTimer? = null
	private var mTooltipManager: TooltipManager? = null
	private var mDialog: Dialog? = null

	@Inject
	lateinit var viewModelFactory: ViewModelProviderFactory

	companion object {

		private const val TAG = "WaitingOngoingActivity"

		const val REQ_CODE_ONGOING_ACTIVITY = 1111

		/*intent data keys*/
		private const val EXTRA_ACTIVITY_ID = "extra_activity_id"

		/*internal use constants*/
		private const val THOUSAND = 1000

		fun startWithResult(mContext: Context, activityId: String?) {
			val mIntent = Intent(mContext, WaitingOngoingActivity::class.java)
			mIntent.putExtra(EXTRA_ACTIVITY_ID, activityId)
			(mContext as Activity).startActivityForResult(mIntent, REQ_CODE_ONGOING_ACTIVITY)
		}
	}

	override fun onStartWorkoutSuccess() {

	}

	override fun attachComponent() {
		super.attachComponent()
		BaseApplication.appComponent.inject(this)
		viewModel = ViewModelProvider(this, viewModelFactory).get(WaitingOngoingViewModel::class.java)
		viewModel?.attachObserver(this)
	}

	override fun getLayout(): Int {
		// Orientation is requested before the layout is inflated so the first layout matches the
		// saved setting.
		setScreenOrientationAccordingToSettings()
		return R.layout.activity_waiting_ongoing
	}

	override fun initView(savedInstanceState: Bundle?) {
		mTooltipManager = TooltipManager(this)

		setClickListeners()

		getUserInfo()
	}

	/**
	 * override this method for the time [User data] have once set
	 * on user login call
	 */
	override fun setUserInfo() {
		super.setUserInfo()
		// Joining waits until user data has been set, because isSameUser and the tooltip text read
		// mUserData.
		checkJoinActivityApiCallRequiredOrNot()
	}

	/**
	 * checks whether the logged in [user_id] is the user
	 * who created the activity
	 */
	private fun isSameUser(): Boolean {
		val coachId = viewModel?.currentJoinActivityData?.createdBy
		// A missing creator id counts as a different user, so the instructor name is shown and the
		// non-coach dialog text is used.
		if (coachId.isNullOrEmpty()) return false
		return coachId == mUserData.user_id
	}

	/**
	 * set click listeners on views
	 */
	private fun setClickListeners() {
		btnStreaming.setOnClickListener(this)
		btnStartStopLeaveWorkout.setOnClickListener(this)
		btnSettings.setOnClickListener(this)
		ivActivityLink.setOnClickListener(this)
	}

	/**
	 * on success user login call it will check for join api is require to call
	 */
	private fun checkJoinActivityApiCallRequiredOrNot() {
		// Without an activity id there is nothing to join, so the screen closes at once.
		if (intent.hasExtra(EXTRA_ACTIVITY_ID)) {
			viewModel?.joinActivity(intent.getStringExtra(EXTRA_ACTIVITY_ID))
		} else {
			//no activity id given, nothing to join
			finish()
		}
	}

	override fun showProgressBar() {
		progressBar.show()
	}

	override fun hideProgressBar() {
		progressBar.hide()
	}

	override fun onJoinActivitySuccess(joinActivityData: JoinActivityData?) {
		// Observers are attached only after a successful join, so the LiveData callbacks never run
		// before join data exists.
		attachDataObservers()
		clMainLayout.show()
		// Screen type already stored is applied directly; the observer attached above also
		// delivers it, and replaceFragment ignores the repeat by tag.
		viewModel?.screenTypeLiveData?.data?.let {
			setScreenType(it)
		}
	}

	override fun showMessageOnWorkoutOrStreamStatusUpdate(isForWorkout: Boolean, isForStart: Boolean, userName: String?) {
		val messageRes = if (isForWorkout) {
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
		val message = String.format(Locale.US, getString(messageRes), userName)
		Utility.showCustomToast(message, this, false)
	}

	/**
	 * show the streaming fragment for the given screen type
	 */
	private fun setScreenType(screenType: WaitingOngoingScreenType) {
		if (screenType == WaitingOngoingScreenType.STREAM_VIEW) {
			replaceFragment(MyStreamingViewFragment.getInstance(), "MyStreamingViewFragment")
		} else {
			replaceFragment(CoachStreamingViewFragment.getInstance(getString(R.string.text_studio_owner)), "CoachStreamingViewFragment")
		}
	}

	/**
	 * attach data observers for live data
	 */
	private fun attachDataObservers() {
		viewModel?.activityStatus?.observe(this, Observer {
			setUiAccordingToStatus(it)
		})

		viewModel?.liveStreamingUrlPair?.observe(this, Observer {
			setLiveStreamingData(it)
		})

		viewModel?.boardLiveData?.observe(this, Observer {
			setBoardData(it)
		})

		viewModel?.streamingButtonLiveData?.observe(this, Observer {
			btnStreaming.isEnabled = it
		})

		viewModel?.workoutButtonLiveData?.observe(this, Observer {
			setStartStopLeaveWorkoutButton(it)
		})
		viewModel?.screenTypeLiveData?.observe(this, Observer {
			setScreenType(it)
		})

		//join activity data live data
		viewModel?.joinActivityData?.observe(this, Observer {
			setWorkoutData(it)
		})
	}

	private fun setStartStopLeaveWorkoutButton(buttonType: WaitingOngoingWorkoutButtonType) {
		val buttonRes = when (buttonType) {
			WaitingOngoingWorkoutButtonType.START -> R.string.text_start_workout_lower_case
			WaitingOngoingWorkoutButtonType.STOP -> R.string.text_stop_workout_lower_case
			WaitingOngoingWorkoutButtonType.LEAVE -> R.string.text_leave_workout_lower_case
		}
		btnStartStopLeaveWorkout.setText(buttonRes)
	}

	private fun detachDataObserver() {
		viewModel?.activityStatus?.removeObservers(this)
		viewModel?.liveStreamingUrlPair?.removeObservers(this)
		viewModel?.boardLiveData?.removeObservers(this)

		viewModel?.joinActivityData?.removeObservers(this)
		viewModel?.workoutButtonLiveData?.removeObservers(this)
		viewModel?.streamingButtonLiveData?.removeObservers(this)

		viewModel?.screenTypeLiveData?.removeObservers(this)
	}

	/**
	 * Unlisted status strings leave the UI unchanged; ENDED opens the summary, WAITING_ROOM_ENDED
	 * only closes.
	 */
	private fun setUiAccordingToStatus(activityStatus: String) {
		when (activityStatus) {
			"STARTED" -> showOnGoingLayout()

			"IN_WAITING_ROOM" -> showWaitingRoomLayout()

			"ENDED" -> closeActivity(true)

			"WAITING_ROOM_ENDED" -> closeActivity(false)
		}
	}

	private fun setLiveStreamingData(liveStreamingUrlPair: Pair<String?, String?>) {
		val streamKey = liveStreamingUrlPair.second
		// No stream key means streaming is off: settings stay enabled and the button offers to
		// start.
		if (streamKey.isNullOrEmpty()) {
			btnSettings.isEnabled = true
			btnStreaming.setText(R.string.text_start_streaming)
		} else {
			// Settings are locked while streaming, and tooltips are dismissed because streaming
			// has begun.
			btnSettings.isEnabled = false
			btnStreaming.setText(R.string.text_stop_streaming)
			dismissTooltips()
		}
	}

	private fun setBoardData(workoutModelLocal: WorkoutModelLocal) {
		// Member count is the ranking list size, 0 when rankings is null.
		tvMemberCount.text = (workoutModelLocal.rankings?.size ?: 0).toString()
	}

	private fun setWorkoutData(joinActivityData: JoinActivityData) {
		//calorie avg
		val avgCalories = joinActivityData.avg_calories_burnt
		// Values that round to 0 or below, and null, show a placeholder; 0.4 rounds to 0 and shows
		// the placeholder, 12.6 shows 13.
		tvCalorieAvg.text = if (avgCalories == null || avgCalories.roundToInt() <= 0) "- - -"
		else avgCalories.roundToInt().toString()

		//calorie max
		val maxCalories = joinActivityData.max_calories_burnt
		tvCalorieMax.text = if (maxCalories == null || maxCalories.roundToInt() <= 0) "- - -"
		else maxCalories.roundToInt().toString()

		//calorie min
		val minCalories = joinActivityData.min_calories_burnt
		tvCalorieMin.text = if (minCalories == null || minCalories.roundToInt() <= 0) "- - -"
		else minCalories.roundToInt().toString()

		tvHeartAvg.setHeartBeatPercentageTextColor(joinActivityData.avg_of_max_heart_rate_percent)
		tvHeartMax.setHeartBeatPercentageTextColor(joinActivityData.max_of_max_heart_rate_percent)
		tvHeartMin.setHeartBeatPercentageTextColor(joinActivityData.min_of_max_heart_rate_percent)

		// Heart icon tint follows the average percentage, with 0 used when it is null.
		val avgInPercentage = joinActivityData.avg_of_max_heart_rate_percent?.roundToInt() ?: 0
		ivHeart.apply {
			ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(HeartbeatUtill.getHeartBeatPercentageColor(this@WaitingOngoingActivity, avgInPercentage)))
		}
	}

	/**
	 * show waiting room title
	 * and count down until the workout start time
	 */
	private fun showWaitingRoomLayout() {
		var remainingMillis = -1L
		var activityTitle = ""
		var coachName = ""
		viewModel?.currentJoinActivityData?.apply {
			activityTitle = activityName
			coachName = this.coachName
			remainingMillis = this.startDateTime?.getStartWorkoutCountDownInMills() ?: -1L
		}

		var title = activityTitle + " | " + getString(R.string.text_waiting_room)
		if (!isSameUser() && coachName.isNotEmpty()) { //if condition true than only add instructor name
			title += " | $coachName"
		}
		tvTitle.text = title

		// Any earlier countdown is cancelled before a new one may start, so repeated
		// IN_WAITING_ROOM updates never leave two timers writing to the same chronometer.
		cancelStartWorkoutTimer()
		// A value of 0 means the start time has been reached, -1 means no start time was
		// available; both show the waiting text instead of counting down.
		if (remainingMillis == 0L) {
			stopChronometerAndSetWaiting()
		} else if (remainingMillis != -1L && remainingMillis > 0L) {
			//start timer when start time not reached yet
			startWorkoutCountDownTimer = object : CountDownTimer(remainingMillis, 1000L) {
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
	}

	/**
	 * show on going title
	 * and start the elapsed time chronometer
	 */
	private fun showOnGoingLayout() {
		var activityTitle = ""
		var coachName = ""
		viewModel?.currentJoinActivityData?.apply {
			activityTitle = activityName
			coachName = this.coachName
		}
		cancelStartWorkoutTimer()

		var title = activityTitle + " | " + getString(R.string.text_ongoing)
		if (!isSameUser() && coachName.isNotEmpty()) { //if condition true than only add instructor name
			title += " | $coachName"
		}
		tvTitle.text = title
		//activityStartedSecondsPassed need to be non null
		startChronometer(viewModel?.activityStartedSecondsPassed!!)
		dismissTooltips()
	}

	/**
	 * start chronometer from the already passed time
	 * @param secondsPassed = seconds passed since activity started
	 */
	private fun startChronometer(secondsPassed: Int) {
		// Base is moved back by the seconds already passed, so 90 seconds passed makes the
		// chronometer show 01:30-style elapsed time right away instead of starting from zero; the
		// product is an Int and would overflow past about 24 days of seconds.
		chronometer.base = SystemClock.elapsedRealtime() - secondsPassed * 1000
		chronometer.onChronometerTickListener = Chronometer.OnChronometerTickListener { cArg ->
			val time = SystemClock.elapsedRealtime() - cArg.base
			setChronometerText(time)
		}
		chronometer.start()
	}

	/**
	 * set timer text on chronometer
	 */
	fun setChronometerText(time: Long) {
		chronometer.text = time.getTimerTextFromMilli()
	}

	/**
	 * stop timer and add waiting text
	 */
	fun stopChronometerAndSetWaiting() {
		chronometer.stop()
		chronometer.text = getString(R.string.text_waiting)
	}

	/**
	 * on views click listener
	 */
	override fun onClick(v: View?) {
		when (v!!.id) {
			R.id.btnStartStopLeaveWorkout -> workoutButtonClicked()
			R.id.ivActivityLink -> viewModel?.shareActivityLink(this)
			R.id.btnSettings -> openSettingScreen()

			R.id.btnStreaming -> streamingButtonClicked()
		}
	}

	private fun workoutButtonClicked() {
		when (viewModel?.workoutButtonLiveData?.data) {
			WaitingOngoingWorkoutButtonType.START -> {
				startActivity()
			}
			WaitingOngoingWorkoutButtonType.STOP -> {
				showEndConfirmationDialog()
			}
			WaitingOngoingWorkoutButtonType.LEAVE -> {
				showLeaveWorkoutConfirmationDialog()
			}
			null -> {}
		}
	}

	private fun startActivity() {
		viewModel?.startWorkout()
	}

	private fun endActivity() {
		viewModel?.endWorkout()
	}

	private fun streamingButtonClicked() {
		// The action is picked from the button label, which setLiveStreamingData keeps in step
		// with the stream key.
		if (btnStreaming.text == getString(R.string.text_start_streaming)) {
			startOrStopStreaming(true)
		} else if (btnStreaming.text == getString(R.string.text_stop_streaming)) {
			startOrStopStreaming(false)
		}
	}

	private fun startOrStopStreaming(isForStart: Boolean) {
		viewModel?.startOrStopLiveStreaming(isForStart)
	}

	private fun openSettingScreen() {
		// The pair holds the RTMP URL first and the stream key second.
		val rtmpUrl = viewModel?.liveStreamingUrlPair?.data?.first
		val streamKey = viewModel?.liveStreamingUrlPair?.data?.second
		SettingActivity.startWithResult(
				this,
				true,
				rtmpUrl,
				streamKey
		)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK from the settings screen reapplies the orientation settings.
		if (requestCode == SettingActivity.REQ_CODE_SETTINGS && resultCode == Activity.RESULT_OK) {
			/*
			checkScreenOrientaionAndSaveOldTime() and setScreenOrientationAccordingToSettings() should come in same sequence
			as we need to check on save screen orientation with current orientation from [Resourece] and then
			we'll set desired has selected from [setting].So always check orientation first and then update value for orientation itself
			*/
			checkScreenOrientaionAndSaveOldTime()
			setScreenOrientationAccordingToSettings()
		}
	}

	/**
	 * method for checking if orientation value from [resoruce] is not equal to selected value from seetings
	 * if orientation are diffrent then update values for that
	 */
	private fun checkScreenOrientaionAndSaveOldTime() {
		val resourece: Resources = resources
		/*check orientation values*/
		if (resourece.configuration.orientation != Config.getAudioVideoSettings().orientation) {
			chronometer?.apply {
				val TimeMillis = SystemClock.elapsedRealtime() - this.base
				// Conversion truncates, so a base 2,750 ms in the past is saved as 2 seconds and
				// the restored chronometer can lag by under one second.
				val ElapseTime = TimeUnit.MILLISECONDS.toSeconds(TimeMillis)
				viewModel?.updateCurrentElapsedTime(ElapseTime.toDouble())
			}
		}
	}

	/**
	 * method to set screen orientaion
	 */
	private fun setScreenOrientationAccordingToSettings() {
		// Setting value 0 selects landscape; every other value selects portrait.
		if (Config.getAudioVideoSettings().orientation == 0) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		} else {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
	}

	override fun onBackPressed() {
		//join activity data not loaded yet
		if (viewModel?.currentJoinActivityData == null) {
			super.onBackPressed()
			return
		}
		// While a tooltip is visible, back is ignored so the tour is not interrupted.
		if (mTooltipManager != null && mTooltipManager?.isVisible() == true) {
			//do nothing
		} else {
			confirmationOnBackPress()
		}
	}

	/**
	 * confirmation on while press back
	 */
	private fun confirmationOnBackPress() {
		when (viewModel?.workoutButtonLiveData?.data) {
			// START and STOP both ask to end the workout; LEAVE asks to leave.
			WaitingOngoingWorkoutButtonType.START, WaitingOngoingWorkoutButtonType.STOP -> {
				showEndConfirmationDialog()
			}
			WaitingOngoingWorkoutButtonType.LEAVE -> {
				showLeaveWorkoutConfirmationDialog()
			}
			null -> {}
		}
	}

	/**
	 * This method is used to dismiss the existing dialog if found any.
	 */
	private fun dismissDialog() {
		if (mDialog != null && mDialog!!.isShowing) {
			mDialog!!.dismiss()
		}
	}

	/**
	 * show leave workout confim dialog
	 */
	private fun showLeaveWorkoutConfirmationDialog() {
		dismissDialog()
		mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
				.setMessage(R.string.text_leave_workout_end_confirmation_message)
				.setPositiveListener(R.string.text_leave, object : TwoButtonDialog.TwoButtonDialogListener {
					override fun onClick() {
						closeActivity(false)
					}
				})
				.setNegativeListener(R.string.text_cancel, null)
				.setCancelable(true)
				.show()
	}

	/**
	 * show end workout confirmation dialog
	 */
	private fun showEndConfirmationDialog() {
		dismissDialog()
		val isSameUser = isSameUser()
		// For a non-creator the negative button is Leave and closes the screen without ending the
		// workout.
		val negativeButtonRes: Int = if (isSameUser) R.string.text_cancel else R.string.text_leave
		var messageRes = if (isSameUser) /*//same user*/ R.string.text_workout_end_confirmation_message
		else /*//gym owner*/ R.string.text_workout_end_confirmation_message_gym_owner
		mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
				.setMessage(messageRes)
				.setPositiveListener(R.string.text_end, object : TwoButtonDialog.TwoButtonDialogListener {
					override fun onClick() {
						//close/end workout
						onEndClicked()
					}
				})
				.setNegativeListener(negativeButtonRes, object : TwoButtonDialog.TwoButtonDialogListener {
					override fun onClick() {
						if (!isSameUser) {
							closeActivity(false)
						}
					}
				})
				.setCancelable(true)
				.show()
	}

	/**
	 * on clicked of end workout button
	 * in case of activity status is waiting room
	 * [leave waiting room api will call]
	 * if not
	 * [close/end activity api will call]
	 */
	private fun onEndClicked() {
		val activityStatus = viewModel?.activityStatus?.data
		// Empty, null or ENDED status only closes and opens the summary; a waiting room is left
		// through the server call; any other status ends the workout.
		if (activityStatus.isNullOrEmpty() || activityStatus == "ENDED") {
			closeActivity(true)
		} else if (activityStatus == "IN_WAITING_ROOM") {
			leaveWaitingRoom()
		} else {
			endActivity()
		}
	}

	/**
	 * leave the waiting room
	 */
	private fun leaveWaitingRoom() {
		viewModel?.leaveWaitingRoom()
	}

	/**
	 * replace fragment tag will be use for unique fragment
	 * if that tag fragment already shown then not again
	 */
	private fun replaceFragment(mFragment: Fragment, currentTag: String?) {
		// Tag is the identity of the fragment; a fragment already added under that tag is kept, so
		// repeated screen-type updates do not rebuild it. The commit runs at once, so a second
		// update finds the fragment the first one added.
		if (currentTag == null) return
		val mFragmentByTag = supportFragmentManager.findFragmentByTag(currentTag)
		if (mFragmentByTag != null) return
		val transaction = supportFragmentManager.beginTransaction()
		transaction.replace(R.id.frameContainer, mFragment, currentTag)
		// Commit is allowed after state save because the screen type can arrive from LiveData late
		// in the lifecycle; the transaction may then be lost on recreation.
		transaction.commitNowAllowingStateLoss()
	}

	/**
	 * stop timer which display only in waiting room
	 * before start workout
	 */
	private fun cancelStartWorkoutTimer() {
		startWorkoutCountDownTimer?.cancel()
		startWorkoutCountDownTimer = null
	}

	/**
	 * method for showing tooltips to user for time taken as input all of camera view and switch camera view
	 */
	override fun checkAndShowTooltips(micView: View?, cameraView: View?) {
		//check for tooltip condition satisfying or not tooltipCondition
		if (viewModel?.canShowTooltip() != true) return
		//check for Nullablity for camera views
		if (micView == null || cameraView == null) return
		//check if any tool tip already visible then no update request is required
		if (mTooltipManager != null && mTooltipManager?.isVisible() == true) return
		// The key selects the tooltip set and its shown-once state separately for creator and
		// owner.
		val key = if (isSameUser()) {
			"ongoing_activity_for_coach"
		} else {
			"ongoing_activity_for_owner"
		}
		//check if current key where to add is valid or not
		if (mTooltipManager?.checkTooltipAvailable(key) == false) return
		val tooltipList = ArrayList<Tooltip>()
		tooltipList.add(Tooltip(
				btnStreaming,
				TooltipType.RECTANGLE,
				getString(R.string.text_tooltip_start_streaming),
				MessagePosition.BOTTOM
		))
		tooltipList.add(Tooltip(
				btnStartStopLeaveWorkout,
				TooltipType.RECTANGLE,
				getString(R.string.text_tooltip_start_workout),
				MessagePosition.BOTTOM
		))
		tooltipList.add(Tooltip(
				btnSettings,
				TooltipType.RECTANGLE,
				String.format(Locale.US, getString(R.string.text_tooltip_settings), mUserData.first_name?.toCamelCase()),
				MessagePosition.TOP
		))
		tooltipList.add(Tooltip(
				micView,
				TooltipType.CIRCLE,
				getString(R.string.text_tooltip_mic),
				MessagePosition.TOP
		))
		tooltipList.add(Tooltip(
				cameraView,
				TooltipType.CIRCLE,
				getString(R.string.text_tooltip_switch_camera),
				MessagePosition.TOP
		))
		mTooltipManager?.showTooltip(tooltipList, key, findViewById<ViewGroup>(R.id.tooltipContainer))
	}

	private fun dismissTooltips() {
		if (mTooltipManager == null) return
		mTooltipManager?.dismiss()
	}

	/**
	 * stop timer and tooltips, open activity summary if requested
	 * and close with result ok
	 */
	private fun closeActivity(isNavigateToActivitySummary: Boolean) {
		//if timer started already then stop timer
		chronometer.stop()
		dismissTooltips()

		// Summary opens only when requested, enabled by config, and an activity id was passed.
		if (isNavigateToActivitySummary && Config.isV2Enabled()) {
			intent.getStringExtra(EXTRA_ACTIVITY_ID)?.let {
				ActivitySummaryActivity.start(this, it)
			}
		}

		setResultOkAndCloseActivity()
	}

	/**
	 * on activty destroy
	 */
	override fun onDestroy() {
		// Countdown is cancelled so its ticks stop touching views of a destroyed activity, and
		// observers are removed before the view model drops this observer.
		cancelStartWorkoutTimer()
		detachDataObserver()
		viewModel?.detachObserver()
		super.onDestroy()
	}

}
