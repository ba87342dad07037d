/*
 * Shows one workout activity on a TV screen, passed in through intent extras, and lets the user
 * join it, open its waiting room, refresh it, log out or go back. attachComponent injects the
 * factory, gets the view model, registers this screen as its observer and reads the extras.
 * initView wires the buttons and fills the views through setActivityData, which runs each section
 * setter and then checkAndSetActivityStatus. View model callbacks replace the data, report that
 * the waiting room opened and toggle the progress bar. Joining finishes with RESULT_OK and the
 * current activity data in the result intent, which callers read back with
 * getActivityDataFromIntent.
 */
package com.dranorex.fitness.coach.ui.tv.activity.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.TvBaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.fromHtml
import com.dranorex.fitness.coach.extention.getWaitingRoomOpenCountDownInMills
import com.dranorex.fitness.coach.extention.isWaitingRoomEnabled
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.getTimerTextFromMilli
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.loadActivityImage
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.utill.Utility
import kotlinx.android.synthetic.main.activity_tv_activity_detail.*

import javax.inject.Inject

/**
 * Acts both as the screen and as the observer that its own view model calls back; the inherited
 * viewModel reference is set in attachComponent.
 */
class ActivityDetailTvActivity :
    TvBaseActivity<ActivityDetailTvActivityViewModel>(),
    ActivityDetailTvActivityViewModelObserver {

    companion object {
        const val TAG = "ActivityDetailTvFragment"
        /**
         * These keys are shared by both start methods, attachComponent, joinActivityClicked and
         * getActivityDataFromIntent, so the result intent uses the same key as the launch intent.
         */
        private const val EXTRA_ACTIVITY_DATA = "extra_activity_data"
        private const val EXTRA_IS_GYM_OWNER = "extra_is_gym_owner"

        /**
         * Public so callers can match this request in onActivityResult.
         */
        const val REQ_CODE_ACTIVITY_DETAIL = 1001

        /**
         * Casts the context to Activity, so passing any other kind of Context throws
         * ClassCastException.
         */
        fun startForResult(mContext: Context, mActivityData: ActivityData, isGymOwner: Boolean) {
            val intent = Intent(mContext, ActivityDetailTvActivity::class.java).apply {
                putExtra(EXTRA_ACTIVITY_DATA, mActivityData)
                putExtra(EXTRA_IS_GYM_OWNER, isGymOwner)
            }
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_ACTIVITY_DETAIL)
        }

        /**
         * Launching through the fragment sends the result to the fragment's onActivityResult
         * rather than the host activity's.
         */
        fun startForResult(mFragment: Fragment, mActivityData: ActivityData, isGymOwner: Boolean) {
            val intent = Intent(mFragment.requireContext(), ActivityDetailTvActivity::class.java).apply {
                putExtra(EXTRA_ACTIVITY_DATA, mActivityData)
                putExtra(EXTRA_IS_GYM_OWNER, isGymOwner)
            }
            mFragment.startActivityForResult(intent, REQ_CODE_ACTIVITY_DETAIL)
        }

        /**
         * Reads the activity data that a joined result carries; a null intent gives null instead
         * of throwing.
         */
        fun getActivityDataFromIntent(mIntent: Intent?): ActivityData? = if (mIntent == null) {
            null
        } else {
            mIntent.getParcelableExtra(EXTRA_ACTIVITY_DATA)
        }
    }

    /* - Member Variables - */
    private var mActivityData: ActivityData? = null
    /**
     * Read only in setCoachInfo, where it decides whether the coach section can appear.
     */
    private var isGymOwner: Boolean = false
    /**
     * At most one timer is kept; checkAndSetActivityStatus cancels and drops it before any new one
     * is made.
     */
    private var countDownTimer: CountDownTimer? = null
    private var isWaitingRoomEnabled: Boolean = false

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /* - Initialise Activity Methods - */
    override fun getLayout(): Int {
        return R.layout.activity_tv_activity_detail
    }

    override fun attachComponent() {
        super.attachComponent()
        // Injection has to come before the ViewModelProvider call, since reading the lateinit
        // factory earlier would throw UninitializedPropertyAccessException.
        BaseApplication.getAppComponent().inject(this)

        val mViewModel = ViewModelProvider(this, viewModelFactory).get(ActivityDetailTvActivityViewModel::class.java)
        viewModel = mViewModel
        viewModel?.attachObserver(this)

        // If the extra is missing, mActivityData stays null and setActivityData leaves every view
        // untouched.
        intent?.also {
            mActivityData = it.getParcelableExtra(EXTRA_ACTIVITY_DATA)
            isGymOwner = it.getBooleanExtra(EXTRA_IS_GYM_OWNER, false)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnDashboard.setOnClickListener {
            // Going back sets no result, so the caller receives the default cancelled result with
            // no data.
            onBackPressed()
        }

        btnLogout.setOnClickListener {
            viewModel?.logout()
        }
        btnRefresh.setOnClickListener { refreshButtonClicked() }
        setActivityData()
    }

    /* - View Methods - */
    private fun setActivityData() {
        // Null data returns early, so the views keep whatever they last showed.
        val activityData = mActivityData ?: return
        setActivityImageAndName(activityData)
        setGymImageAndName(activityData)
        setStartDateTimeDurationAndType(activityData)
        setActivityDescription(activityData)
        setEquipmentList(activityData)
        setCoachInfo(activityData)
        setCoachNotes(activityData)
        // Runs last because it rewires btnStatus and may start a timer based on the same data.
        checkAndSetActivityStatus()
    }

    private fun setActivityImageAndName(activityData: ActivityData) {
        ivActivityImage.loadActivityImage(activityData.activityLogoOriginal)
        tvActivityName.text = activityData.name ?: ""

        // Null or empty hides the icon; the two known values pick a drawable, and any other value
        // shows the view with resource 0, which leaves it without an image.
        val privacySettingStr = activityData.privacySetting
        if (privacySettingStr.isNullOrEmpty()) {
            ivPrivacySettings.hide()
        } else {
            ivPrivacySettings.show()
            when (privacySettingStr) {
                "PASSWORD_PROTECTED" -> R.drawable.ic_password_protected
                "MEMBERS_ONLY" -> R.drawable.ic_member_only
                else -> 0
            }.also {
                ivPrivacySettings.setImageResource(it)
            }
        }
    }

    private fun setGymImageAndName(activityData: ActivityData) {
        ivGymLogo.loadGymLogo(activityData.logoThumb)
        // A null gym name sets null text, so the label appears empty.
        tvGymName.text = activityData.gymName?.toCamelCase()
    }

    private fun setStartDateTimeDurationAndType(activityData: ActivityData) {
        // Converts the server timestamp pattern into a display form with weekday, day, short month
        // and 12-hour time; a null start time gives an empty string.
        val activityDateAndTime: String = activityData.startDateTime?.formatDate(
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE dd MMM, hh:mm aa",
            true
        ) ?: ""
        var durationAndActivityType: String = activityData.durationInMinutes.formatDuration()
        val typesText = Utility.getActivityTypesDisplayText(activityData.activityTypes)
        // For example, a types text of "Yoga" yields "<duration> | Yoga"; an empty types text
        // leaves only the duration.
        if (typesText.isNotEmpty()) durationAndActivityType += (" | $typesText")

        tvDateAndTime.text = activityDateAndTime
        tvDurationType.text = durationAndActivityType
    }

    private fun setActivityDescription(activityData: ActivityData) {
        if (activityData.description.isNullOrEmpty()) {
            tvActivityDescriptionLabel.hide()
            tvActivityDescription.hide()
        } else {
            tvActivityDescriptionLabel.show()
            tvActivityDescription.show()
            // Parsed as HTML so that markup in the description shows as styled text instead of raw
            // tags.
            tvActivityDescription.text = activityData.description?.fromHtml()
        }
    }

    private fun setEquipmentList(activityData: ActivityData) {
        if (activityData.equipmentsRequired.isNullOrEmpty()) {
            tvEquipmentsRequiredLabel.hide()
            rvEquipmentsList.hide()
        } else {
            tvEquipmentsRequiredLabel.show()
            rvEquipmentsList.show()

            activityData.equipmentsRequired?.let {
                // A new adapter and layout manager are built on every call, so a refresh replaces
                // the list rather than appending to it.
                val equipmentsRequiredAdapter = EquipmentsRequiredTvAdapter().apply {
                    setData(it)
                }
                // Two-column grid that never scrolls on its own
                rvEquipmentsList.layoutManager = object : GridLayoutManager(this, 2) {
                    override fun canScrollHorizontally(): Boolean = false
                    override fun canScrollVertically(): Boolean = false
                }
                rvEquipmentsList.adapter = equipmentsRequiredAdapter
            }
        }
    }

    private fun setCoachInfo(activityData: ActivityData) {
        // Both coach views are hidden first so that a refresh removing the coach, or a viewer who
        // is not the gym owner, leaves them hidden.
        tvCoachName.hide()
        rlImage.hide()
        if (isGymOwner && !activityData.coachId.isNullOrEmpty()) {
            tvCoachName.show()
            rlImage.show()
            ivCoachImage.loadProfilePic(activityData.profilePicThumb)
            tvCoachName.text = activityData.getCoachName()
        }
    }

    private fun setCoachNotes(activityData: ActivityData) {
        if (activityData.coachNotes.isNullOrEmpty()) {
            tvCoachNotesLabel.hide()
            tvCoachNotes.hide()
        } else {
            tvCoachNotesLabel.show()
            tvCoachNotes.show()
            tvCoachNotes.text = activityData.coachNotes
        }
    }

    internal fun checkAndSetActivityStatus() {
        val activityData = mActivityData ?: return
        // A missing status counts as ENDED, which falls through to the branch that hides the
        // status button.
        val activityStatus = activityData.activityStatus ?: "ENDED"
        // Any earlier timer is cancelled first, whatever the status, because this method runs
        // again on every refresh and on timer finish; without this, an old timer would go on
        // writing to the button.
        countDownTimer?.cancel()
        countDownTimer = null

        when (activityStatus) {
            "SCHEDULED" -> {
                ivActivityCanceled.hide()
                btnStatus.show()

                // Evaluated against the current time on each call, so a timer finishing and
                // calling back here can move from the closed door to the open door.
                isWaitingRoomEnabled = activityData.startDateTime?.isWaitingRoomEnabled() == true
                if (isWaitingRoomEnabled) {
                    btnStatus.setText(R.string.text_open_waiting_room)
                    btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_door_open, 0)
                    btnStatus.setOnClickListener { openWaitingRoomClicked() }
                } else {
                    btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_door_closed, 0)
                    // Clearing the listener makes the closed-door button do nothing when pressed.
                    btnStatus.setOnClickListener(null)

                    // -1 means there is no countdown to show; a null start time also maps to -1,
                    // and in that case the button is hidden.
                    val timerInMills = activityData.startDateTime?.getWaitingRoomOpenCountDownInMills(true) ?: -1L
                    if (timerInMills != -1L) {
                        btnStatus.show()

                        // Ticks once per second, updating the button label; onFinish reruns this
                        // method, which rebuilds the button for whatever state applies at that
                        // moment.
                        countDownTimer = object : CountDownTimer(timerInMills, 1000L) {
                            override fun onTick(millisUntilFinished: Long) {
                                val timerText =
                                    "${getString(R.string.text_waiting_room_starts_in)} ${millisUntilFinished.getTimerTextFromMilli()}"
                                btnStatus.text = timerText
                            }

                            override fun onFinish() {
                                checkAndSetActivityStatus()
                            }
                        }
                        countDownTimer?.start()
                    } else {
                        btnStatus.hide()
                    }
                }
            }

            "STARTED", "IN_WAITING_ROOM" -> {
                ivActivityCanceled.hide()
                btnStatus.show()
                btnStatus.setText(R.string.text_join_workout)
                btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_enter, 0)
                btnStatus.setOnClickListener { joinActivityClicked() }
            }

            "CANCELLED" -> {
                // A cancelled activity shows the cancelled overlay and offers no action button.
                ivActivityCanceled.show()
                btnStatus.hide()
            }

            else -> {
                ivActivityCanceled.hide()
                btnStatus.hide()
            }
        }

        // Replaced on every status check, so it always reads the activityData captured by the
        // latest call. Focused icons turn white; unfocused ones use the primary colour when the
        // user can join or open, and grey while the door is still closed.
        btnStatus.setOnFocusChangeListener { _, hasFocus ->
            val status = activityData.activityStatus ?: "ENDED"
            val colorResId: Int = when (status) {
                "SCHEDULED" -> {
                    when {
                        activityData.startDateTime?.isWaitingRoomEnabled() == true -> if (hasFocus) R.color.color_FFFFFF else R.color.colorPrimary
                        else -> if (hasFocus) R.color.color_FFFFFF else R.color.color_808080
                    }
                }
                "STARTED", "IN_WAITING_ROOM" -> if (hasFocus) R.color.color_FFFFFF else R.color.colorPrimary
                else -> R.color.colorPrimary
            }
            // compoundDrawableTintList exists only from API 23, so older devices keep the untinted
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnStatus.compoundDrawableTintList = ColorStateList.valueOf(getColorCompat(colorResId))
            }
        }

    }

    private fun refreshButtonClicked() {
        // Ignores presses while a request is showing progress, which prevents duplicate detail
        // requests.
        if (progressBar.isVisible) return
        mActivityData?.activityId?.also {
            viewModel?.getActivityDetail(it)
        }
    }

    private fun joinActivityClicked() {
        // Reuses the launching intent as the result and overwrites its data with the latest
        // mActivityData, so the caller gets the refreshed copy.
        intent.putExtra(EXTRA_ACTIVITY_DATA, mActivityData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun openWaitingRoomClicked() {
        // A waiting room can only be opened once a coach is assigned; otherwise the user sees an
        // error and no request is sent.
        if (isCoachAssigned()) {
            mActivityData?.activityId?.also {
                viewModel?.openWaitingRoom(it)
            }
        } else {
            displayError(getString(R.string.error_assign_coach_open_waiting_room))
        }
    }

    private fun isCoachAssigned(): Boolean {
        return mActivityData?.coachId.isNullOrEmpty().not()
    }

    /* - Observer Methods - */
    override fun refreshActivityData(activityData: ActivityData?) {
        // A null value clears the stored data, and setActivityData then returns early without
        // changing any views.
        mActivityData = activityData
        setActivityData()
    }

    override fun openWaitingRoomSuccess() {
        // Once the waiting room is open, the screen finishes exactly as a join does.
        joinActivityClicked()
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    /* - Life Cycle Methods - */
    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after destroy, and detaching
        // keeps the view model from calling back into a dead screen.
        countDownTimer?.cancel()
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
