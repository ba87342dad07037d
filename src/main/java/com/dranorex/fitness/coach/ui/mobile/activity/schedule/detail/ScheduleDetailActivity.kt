/*
 * Shows one scheduled activity in detail: its image and name, gym, time and types, description,
 * equipment, coach, coach notes and a status icon. It opens either with a full ActivityData
 * parcel, which is rendered at once, or with only an id, which is passed to the view model to
 * fetch. The view model reports back through the observer callbacks, and refreshActivityDetail
 * re-renders from its activityData. setActivityData fills every section and ends in
 * checkAndSetActivityStatus, which picks the status icon and click actions. In the scheduled state
 * that method can arm a CountDownTimer that runs it again when the waiting room opens. State is
 * shared through viewModel.activityData, isWaitingRoomEnabled and countDownTimer, and
 * attachComponent must set up the view model before any other method can reach it.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.imageview.ShapeableImageView
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.eventbus.ActivityCancelledEvent
import com.dranorex.fitness.coach.eventbus.AssignCoachEvent
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.fromHtml
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.getColorTextDark
import com.dranorex.fitness.coach.extention.getWaitingRoomOpenCountDownInMills
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isWaitingRoomEnabled
import com.dranorex.fitness.coach.extention.loadActivityImage
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.updateFontSize
import com.dranorex.fitness.coach.extention.updateTypeface
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.utill.Utility
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScheduleDetailActivity :
    ActivityBaseActivity<ScheduleDetailViewModel>(),
    View.OnClickListener,
    ScheduleDetailViewModelObserver {
    /**
     * Holds at most one pending timer: each new timer first cancels the previous one, and
     * onDestroy cancels whatever is left.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Last value computed in the SCHEDULED branch of checkAndSetActivityStatus; the other status
     * branches leave it unchanged, and the click handlers read it.
     */
    internal var isWaitingRoomEnabled = false

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun getLayout(): Int = R.layout.activity_schedule_detail

    override fun attachComponent() {
        super.attachComponent()
        // Injection must come before the next line, because viewModelFactory is lateinit and
        // reading it earlier would throw.
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(ScheduleDetailViewModel::class.java)
        // Registers this screen for the view model's callbacks; onDestroy detaches it again.
        viewModel?.attachDetailObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

        findViewById<ImageView>(R.id.ivSettings).show()
        findViewById<ImageView>(R.id.ivSettings).setOnClickListener(this)

        // Initialising Toolbar text
        findViewById<TextView>(R.id.tvTitle).setText(R.string.text_overview)

        // Both icons first route through onClick, but checkAndSetActivityStatus later replaces the
        // status icon's listener in every branch.
        findViewById<ImageView>(R.id.ivActivityLink).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener(this)
        findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeColors(getColorCompat(R.color.colorPrimary), getColorCompat(R.color.color_0C0C0C))
            // A pull refreshes only when data is already loaded, re-fetching by its activityId
            // with the flag set to true; the initial id fetch in setUserInfo passes false.
            setOnRefreshListener {
                viewModel?.activityData?.let {
                    viewModel?.getActivityDetail(it.activityId, true)
                }
            }
        }

        getUserInfo()
    }

    override fun setUserInfo() {
        super.setUserInfo()
        // The id extra wins when both extras are present. If neither is present, activityData
        // becomes null, and setActivityData only shows the layout and fills nothing.
        if (intent.hasExtra(EXTRA_ACTIVITY_ID)) {
            viewModel?.getActivityDetail(intent.getStringExtra(EXTRA_ACTIVITY_ID), false)
        } else {
            viewModel?.activityData = intent.getParcelableExtra(EXTRA_ACTIVITY_DATA)
            setActivityData()
        }
    }

    override fun showRefreshView() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
    }

    override fun hideRefreshView() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).show()
    }

    override fun hideProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    /**
     * Observer callback after a fetch; it also runs after an AssignCoachEvent replaces the data.
     */
    override fun refreshActivityDetail() {
        setActivityData()
    }

    private fun setActivityData() {
        // The swipe layout is made visible even when there is no data to show.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).show()
        viewModel?.activityData?.let { activityData ->
            setActivityImageAndName(activityData)
            setGymImageAndName(activityData)
            setStartDateTimeDurationAndType(activityData)
            setActivityDescription(activityData)
            setEquipmentList(activityData)
            setCoachInfo(activityData)
            setCoachNotes(activityData)
            // Runs last, after setCoachInfo has set up tvCoachName, because the status decides
            // whether that name is clickable.
            checkAndSetActivityStatus()
        }
    }

    private fun setActivityImageAndName(activityData: ActivityData) {
        findViewById<ShapeableImageView>(R.id.ivActivityImage).loadActivityImage(activityData.activityLogoThumb)
        findViewById<TextView>(R.id.tvActivityName).text = activityData.name.orEmpty()

        // A null or empty setting hides the icon. A value other than the two known ones maps to
        // resource 0, which clears the image while the view stays visible.
        if (activityData.privacySetting.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.ivPrivacySettings).hide()
        } else {
            findViewById<ImageView>(R.id.ivPrivacySettings).show()
            val resId = when (activityData.privacySetting) {
                "PASSWORD_PROTECTED" -> R.drawable.ic_password_protected
                "MEMBERS_ONLY" -> R.drawable.ic_member_only
                else -> 0
            }
            findViewById<ImageView>(R.id.ivPrivacySettings).setImageResource(resId)
        }
    }

    private fun setGymImageAndName(activityData: ActivityData) {
        findViewById<ImageView>(R.id.ivGymLogo).loadGymLogo(activityData.logoThumb)
        // A null gym name leaves the TextView empty.
        findViewById<TextView>(R.id.tvGymName).text = activityData.gymName?.toCamelCase()
    }

    private fun setStartDateTimeDurationAndType(activityData: ActivityData) {
        // Parses the stored start time in the first pattern and re-renders it in the second
        // pattern (weekday, day, month, 12-hour time); a null start time gives an empty line.
        val dateTime = activityData.startDateTime?.formatDate(
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE dd MMM, hh:mm aa",
            true
        ) ?: ""
        val duration = activityData.durationInMinutes.formatDuration()
        val types = Utility.getActivityTypesDisplayText(activityData.activityTypes)
        // Builds two lines: the date and time, then the duration followed by " | types" only when
        // the types text is non-empty. With no types, the second line is the duration alone.
        val dateDurationMsg = dateTime + "\n" + "$duration${if (types.isNotEmpty()) " | $types" else ""}"
        findViewById<TextView>(R.id.tvDateTimeDurationType).text = dateDurationMsg
    }

    private fun setActivityDescription(activityData: ActivityData) {
        if (activityData.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvActivityDescriptionLabel).hide()
            findViewById<TextView>(R.id.tvActivityDescription).hide()
        } else {
            findViewById<TextView>(R.id.tvActivityDescriptionLabel).show()
            findViewById<TextView>(R.id.tvActivityDescription).apply {
                show()
                text = activityData.description?.fromHtml()
            }
        }
    }

    private fun setEquipmentList(activityData: ActivityData) {
        if (activityData.equipmentsRequired.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEquipmentsRequiredLabel).hide()
            findViewById<RecyclerView>(R.id.rvEquipmentsList).hide()
        } else {
            findViewById<TextView>(R.id.tvEquipmentsRequiredLabel).show()
            findViewById<RecyclerView>(R.id.rvEquipmentsList).show()
            activityData.equipmentsRequired?.let { equipments ->
                val mAdapter = EquipmentsRequiredAdapter()
                mAdapter.setData(equipments)
                findViewById<RecyclerView>(R.id.rvEquipmentsList).apply {
                    // Two columns with both scroll directions disabled, so the grid never scrolls
                    // by itself.
                    layoutManager =
                        object : GridLayoutManager(
                            this@ScheduleDetailActivity,
                            2
                        ) {
                            override fun canScrollVertically() = false

                            override fun canScrollHorizontally() = false
                        }
                    adapter = mAdapter
                }
            }
        }
    }

    private fun setCoachInfo(activityData: ActivityData) {
        // Only gym owners see the coach block; isGymOwner is inherited from the base class.
        if (isGymOwner) {
            findViewById<RelativeLayout>(R.id.rlCoachInfoLayout).apply {
                show()
                // When both description and equipment are hidden, the block is pulled up by a -5
                // top margin.
                if (activityData.description.isNullOrEmpty() && activityData.equipmentsRequired.isNullOrEmpty()) {
                    val lp = this.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = -5
                    layoutParams = lp
                }
            }
            var textColor = getColorTextDark()
            // No coach id means nothing is assigned. The image is cleared and the name slot
            // becomes an "assign coach" prompt in primary color, Avenir Medium at 12sp; otherwise
            // the coach's picture and name show in Avenir Heavy at 16sp with the dark text color.
            if (activityData.coachId.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivCoachImage).setImageResource(0)
                textColor = getColorCompat(R.color.colorPrimary)
                findViewById<TextView>(R.id.tvCoachName).apply {
                    updateTypeface("font/Avenir-Medium.ttf")
                    updateFontSize(R.dimen.font_12sp)
                    setText(R.string.text_assign_coach)
                }
            } else {
                findViewById<ImageView>(R.id.ivCoachImage).loadProfilePic(activityData.profilePicThumb)
                findViewById<TextView>(R.id.tvCoachName).apply {
                    updateTypeface("font/Avenir-Heavy.ttf")
                    updateFontSize(R.dimen.font_16sp)
                    text = activityData.getCoachName()
                }
            }
            // Applied after either branch, so the prompt and the name each get their own color.
            findViewById<TextView>(R.id.tvCoachName).setTextColor(textColor)
        } else {
            findViewById<RelativeLayout>(R.id.rlCoachInfoLayout).hide()
        }
    }

    private fun setCoachNotes(activityData: ActivityData) {
        if (activityData.coachNotes.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvCoachNotes).hide()
        } else {
            findViewById<TextView>(R.id.tvCoachNotes).apply {
                show()
                // The text must start with exactly the label string, because
                // setBoldTextOnCoachNotes finds that label inside the text to style it.
                text = getString(R.string.text_coach_notes_with_hypen) + " " + activityData.coachNotes
            }
            setBoldTextOnCoachNotes()
        }
    }

    /**
     * A null status is handled as "ENDED", which falls into the else branch. It is internal so the
     * timer's onFinish and other callers can re-evaluate the status.
     */
    internal fun checkAndSetActivityStatus() {
        viewModel?.activityData?.let { activityData ->
            when (activityData.activityStatus ?: "ENDED") {
                "SCHEDULED" -> {

                    // Only a scheduled activity lets the coach name open the assign-coach flow
                    // through onClick.
                    findViewById<TextView>(R.id.tvCoachName).setOnClickListener(this)

                    findViewById<ImageView>(R.id.ivActivityCanceled).hide()
                    findViewById<ImageView>(R.id.ivActivityLink).show()

                    // With no start time the room counts as closed.
                    isWaitingRoomEnabled = activityData.startDateTime?.isWaitingRoomEnabled() ?: false
                    if (isWaitingRoomEnabled) {
                        findViewById<ImageView>(R.id.ivActivityStatus).setImageResource(R.drawable.ic_door_open)
                        // This lambda replaces the listener set in initView, so from here on a tap
                        // calls onOpenActivityRoomClicked directly.
                        findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener {
                            onOpenActivityRoomClicked(activityData, isWaitingRoomEnabled)
                        }
                    } else {
                        findViewById<ImageView>(R.id.ivActivityStatus).setImageResource(R.drawable.ic_door_closed)
                        findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener(null)

                        val waitingRoomOpenCountDown =
                            activityData.startDateTime?.getWaitingRoomOpenCountDownInMills() ?: -1L
                        if (waitingRoomOpenCountDown != -1L) {
                            // Cancelling first keeps only one timer alive across repeated renders.
                            countDownTimer?.cancel()
                            countDownTimer = null
                            // Ticks every second but ignores each tick. onFinish runs the whole
                            // check again, which switches to the open-door icon once
                            // isWaitingRoomEnabled turns true; otherwise a new countdown is
                            // computed.
                            countDownTimer = object : CountDownTimer(waitingRoomOpenCountDown, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // Do Nothing
                                }

                                override fun onFinish() {
                                    checkAndSetActivityStatus()
                                }
                            }
                            countDownTimer?.start()
                        }
                    }
                }

                "STARTED", "IN_WAITING_ROOM" -> {

                    findViewById<TextView>(R.id.tvCoachName).setOnClickListener(null)

                    findViewById<ImageView>(R.id.ivActivityCanceled).hide()
                    findViewById<ImageView>(R.id.ivActivityLink).show()

                    findViewById<ImageView>(R.id.ivActivityStatus).setImageResource(R.drawable.ic_enter)
                    findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener {
                        onJoinActivityClicked(activityData)
                    }
                }

                "CANCELLED" -> {
                    activityData.activityId?.let {
                        // This is posted every time a cancelled activity is rendered, refreshes
                        // included. It is skipped when the activityId is null.
                        EventBus.getDefault().post(ActivityCancelledEvent(it))
                    }

                    findViewById<ImageView>(R.id.ivActivityCanceled).show()
                    findViewById<ImageView>(R.id.ivActivityLink).hide()

                    findViewById<ImageView>(R.id.ivActivityStatus).setImageDrawable(null)
                    findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener(null)

                    findViewById<TextView>(R.id.tvCoachName).setOnClickListener(null)
                }

                else -> {
                    // Covers ENDED and any unknown status: no link, no cancelled badge, an empty
                    // status icon and nothing clickable.
                    findViewById<ImageView>(R.id.ivActivityCanceled).hide()
                    findViewById<ImageView>(R.id.ivActivityLink).hide()

                    findViewById<ImageView>(R.id.ivActivityStatus).setImageDrawable(null)
                    findViewById<ImageView>(R.id.ivActivityStatus).setOnClickListener(null)

                    findViewById<TextView>(R.id.tvCoachName).setOnClickListener(null)
                }
            }

            // The white tint applies after every branch, including the ones that cleared the
            // image.
            findViewById<ImageView>(R.id.ivActivityStatus).setColorFilter(
                getColorCompat(R.color.color_FFFFFF),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * LinkBuilder finds the label text inside tvCoachNotes and restyles only that span: dark
     * color, Avenir Heavy, bold, not underlined. It must run after the notes text has been set.
     */
    private fun setBoldTextOnCoachNotes() {
        // Render the coach notes label in bold
        LinkBuilder.on(findViewById(R.id.tvCoachNotes)).addLink(
            Link(getString(R.string.text_coach_notes_with_hypen)).apply {
                setUnderlined(false)
                setBold(true)
                textColor = getColorCompat(R.color.colorTextDark)
                typeface = Typeface.createFromAsset(assets, "font/Avenir-Heavy.ttf")
            }
        ).build()
    }

    override fun onClick(v: View?) {
        // A null view matches no case and does nothing.
        when (v?.id) {
            R.id.ivBack -> onBackPressed()

            R.id.ivSettings -> startActivity(SettingActivity.createIntent(this))

            R.id.ivActivityLink -> activityLinkClicked()

            R.id.ivActivityStatus -> activityStatusClicked()

            // This listener exists only while the status is SCHEDULED.
            R.id.tvCoachName -> assignCoachClicked()
        }
    }

    private fun assignCoachClicked() {
        // Nothing happens until activityData is loaded.
        viewModel?.activityData?.let { activityData ->
            onAssignCoachClicked(activityData)
        }
    }

    private fun activityLinkClicked() {
        viewModel?.activityData?.let { activityData ->
            onCopyAndShareActivityLinkClicked(activityData)
        }
    }

    private fun activityStatusClicked() {
        // Uses the last computed isWaitingRoomEnabled, so before any status has been applied it is
        // false.
        viewModel?.activityData?.let { activityData ->
            onOpenActivityRoomClicked(activityData, isWaitingRoomEnabled)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the waiting room closes this screen and returns OK to the caller,
        // whatever the result code was.
        if (requestCode == WaitingOngoingActivity.REQ_CODE_ONGOING_ACTIVITY) {
            setResultOkAndCloseActivity()
        }
    }

    /**
     * Delivered on the main thread. Only an event for the activity on screen replaces the data; if
     * both ids are null they also compare equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onAssignCoachEvent(assignCoachEvent: AssignCoachEvent?) {
        assignCoachEvent?.let {
            if (it.activityData.activityId == viewModel?.activityData?.activityId) {
                viewModel?.activityData = it.activityData
                refreshActivityDetail()
            }
        }
    }

    override fun onDestroy() {
        // The observer is detached and the timer cancelled before super, so a pending onFinish
        // cannot re-render a destroyed screen.
        viewModel?.detachDetailObserver()
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {

        private const val EXTRA_ACTIVITY_DATA = "extra_activity_data"
        private const val EXTRA_ACTIVITY_ID = "extra_activity_id"

        /**
         * Request code used by both starters, for the caller to match in its own onActivityResult.
         */
        const val REQ_CODE_SCHEDULE_ACTIVITY_DETAIL = 1234

        /**
         * mContext must be an Activity; any other Context makes the cast throw ClassCastException.
         * The data is rendered without a fetch.
         */
        fun startWithResult(mContext: Context, mActivityData: ActivityData) {
            val intent = Intent(mContext, ScheduleDetailActivity::class.java)
            intent.putExtra(EXTRA_ACTIVITY_DATA, mActivityData)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_SCHEDULE_ACTIVITY_DETAIL)
        }

        /**
         * Only the id travels, so setUserInfo asks the view model to fetch the details before
         * anything is shown.
         */
        fun startWithResult(mContext: Context, mActivityId: String) {
            val intent = Intent(mContext, ScheduleDetailActivity::class.java)
            intent.putExtra(EXTRA_ACTIVITY_ID, mActivityId)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_SCHEDULE_ACTIVITY_DETAIL)
        }
    }
}
