/*
 * Shows the home dashboard for the selected gym: its logo and name, counters, a horizontal strip
 * of ongoing activities, a capped vertical schedule list and, when Config.isV2Enabled() is true, a
 * navigation drawer. After dependency injection in attachComponent, initView wires the click
 * listeners, and setUserInfo builds the adapters, applies role- and approval-dependent visibility
 * and starts loading activities. The view model calls setScheduleListData and setOngoingListData,
 * which refresh the dashboard counters and fill the two adapters. Event bus messages, results from
 * child screens and the drawer items either reload the lists or open other screens. The theme
 * switch and logout go through a single confirmation dialog held in mDialog.
 */
package com.dranorex.fitness.coach.ui.mobile.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.ChangeEnvironmentUtil
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.OnDemandListType
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.data.entity.activity.my.DashboardData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.eventbus.ActivityCancelledEvent
import com.dranorex.fitness.coach.eventbus.ActivityListRefreshEvent
import com.dranorex.fitness.coach.eventbus.AssignCoachEvent
import com.dranorex.fitness.coach.extention.isDarkThemeOn
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseActivity
import com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.EnterDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.ondemand.OnDemandActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleActivitiesAdapter
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleListActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.home.navigation.NavigationAdapter
import com.dranorex.fitness.coach.ui.mobile.home.navigation.NavigationItemClickListener
import com.dranorex.fitness.coach.ui.mobile.integration.IntegrationActivity
import com.dranorex.fitness.coach.ui.mobile.room.RoomActivity
import com.dranorex.fitness.coach.ui.mobile.selectstudio.SelectStudioActivity
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.ui.mobile.setting.activatetv.ActivateTvActivity
import com.dranorex.fitness.coach.ui.mobile.splash.SplashActivity
import com.dranorex.fitness.coach.ui.mobile.user.UserListActivity
import com.dranorex.fitness.coach.ui.mobile.user.add.AddUserActivity
import com.dranorex.fitness.coach.utill.MarginEndItemDecoration
import com.dranorex.fitness.coach.utill.StartSnapHelper

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : ActivityBaseActivity<HomeActivityViewModel>(),
    HomeActivityViewModelObserver, NavigationItemClickListener {
    /**
     * Injected in attachComponent and used right away to build the view model, so it must be set
     * before ViewModelProvider runs.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * Both adapters are created in setUserInfo; the list callbacks, the See All links and the
     * AssignCoachEvent handler read them, so those paths need setUserInfo to have run first.
     */
    private lateinit var mOngoingActivitiesAdapter: ScheduleActivitiesAdapter
    private lateinit var mScheduleActivitiesAdapter: ScheduleActivitiesAdapter
    /**
     * The dialog last shown by this screen, kept so dismissDialog can close it before a new one
     * replaces it.
     */
    private var mDialog: Dialog? = null
    /**
     * Created in initView; onHeadingClicked dereferences it with !!, so the logo click only works
     * after initView.
     */
    private var mChangeEnvironmentUtil: ChangeEnvironmentUtil? = null

    override fun getLayout(): Int {
        return R.layout.activity_home
    }

    /**
     * Injection must come before the ViewModelProvider call, because the factory is an injected
     * field. Registering this activity as the home observer is undone in onDestroy.
     */
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(HomeActivityViewModel::class.java)
        viewModel?.attachHomeObserver(this)

    }


    /**
     * Calls getUserInfo first, then wires the header, menu, FAB and See All clicks. The drawer
     * menu and both See All links reuse the same private helpers.
     */
    public override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mChangeEnvironmentUtil = ChangeEnvironmentUtil(this)
        getUserInfo()
        ivSettings.setOnClickListener {
            startActivity(SettingActivity.createIntent(this))
        }

        ivNavMenu.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }

        fabAddActivity.setOnClickListener { openCreateScheduleActivity() }

        tvChangeGym.setOnClickListener {
            startActivity(SelectStudioActivity.createIntent(this));
        }

        ivGymLogo.setOnClickListener {
            onHeadingClicked()
        }

        tvOngoingSeeAll.setOnClickListener {
            ongoingListClicked()
        }

        tvScheduleSeeAll.setOnClickListener {
            scheduleListClicked()
        }
    }

    /**
     * Passes a callback that forwards the message from onGoForChangeEnvironment back to the same
     * ChangeEnvironmentUtil instance.
     */
    private fun onHeadingClicked() {
        mChangeEnvironmentUtil!!.onChangeEnvironmentClick(object :
            ChangeEnvironmentUtil.ChangeEnvironmentUtilCallback {
            override fun onGoForChangeEnvironment(message: String?) {
                mChangeEnvironmentUtil?.onChangeEnvironmentSuccess(message)
            }
        })
    }

    /**
     * The anonymous layout manager turns scrolling off in both directions, so this list never
     * scrolls by itself. setScheduleListData caps how many rows it gets.
     */
    private fun initScheduleActivityRecyclerView() {
        mScheduleActivitiesAdapter = ScheduleActivitiesAdapter(isGymOwner)
        mScheduleActivitiesAdapter.setListener(this)
        rvScheduleActivities.layoutManager =
            object : LinearLayoutManager(this) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        rvScheduleActivities.adapter = mScheduleActivitiesAdapter
    }

    /**
     * Horizontal list that scrolls only sideways. StartSnapHelper snaps cards to the start edge,
     * and the decoration adds a 24dp end margin between items. Padding is set per update in
     * setOngoingListData.
     */
    private fun initOngoingActivityRecyclerView() {
        mOngoingActivitiesAdapter = ScheduleActivitiesAdapter(isGymOwner)
        mOngoingActivitiesAdapter.setListener(this)
        rvOngoingActivities.layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
        rvOngoingActivities.addItemDecoration(MarginEndItemDecoration(R.dimen.dimen_24dp))
        val startSnapHelper = StartSnapHelper()
        startSnapHelper.attachToRecyclerView(rvOngoingActivities)
        rvOngoingActivities.adapter = mOngoingActivitiesAdapter
    }

    /**
     * Rebuilds both adapters and the drawer on every call, so earlier adapter contents are
     * dropped. getSelectedGym() must not return null here, or the !! throws. The change-gym link
     * shows only when the user has more than one gym. Owners see the member and coach counters and
     * owner texts; everyone else gets the coach texts.
     */
    override fun setUserInfo() {
        super.setUserInfo()
        initScheduleActivityRecyclerView()
        initOngoingActivityRecyclerView()
        setNavigationView()
        val selectedGym = getSelectedGym()!!
        ivGymLogo.loadGymLogo(selectedGym.logo_thumb)
        tvGymName.text = selectedGym.name
        if (getGymCount() > 1) tvChangeGym.show() else tvChangeGym.hide()
        if (isGymOwner) {
            llMemberAndCoach.show()
            tvScheduleHeading.setText(R.string.text_schedule)
            tvScheduleActivityZeroStateMessage.setText(R.string.text_schedule_activity_zero_state_message_for_gym_owner)
        } else {
            llMemberAndCoach.hide()
            tvScheduleHeading.setText(R.string.text_my_schedule)
            tvScheduleActivityZeroStateMessage.setText(R.string.text_schedule_activity_zero_state_message_for_coach)
        }

        // Only a gym link with status 1 (approved) shows the schedule
        if (selectedGym.linked_status == null || selectedGym.linked_status != 1) {
            // Without approval, pull-to-refresh and the FAB are disabled and no activities are
            // requested, so the lists stay empty.
            rlScheduleHeading.hide()
            swipeRefreshLayout.isEnabled = false
            tvNotApprovedMessage.show()
            fabAddActivity.hide()
        } else {
            rlScheduleHeading.show()
            swipeRefreshLayout.isEnabled = true
            // Only the approved branch installs the refresh listener and calls
            // getListOfActivities. The FAB also needs V2 to be enabled.
            setSwipeRefreshListener(swipeRefreshLayout, 2)
            tvNotApprovedMessage.hide()
            getListOfActivities()
            if (Config.isV2Enabled()) fabAddActivity.show() else fabAddActivity.hide()
        }
    }

    /**
     * V2 on: shows the menu icon, uses a 6dp title margin, unlocks the drawer and fills its header
     * and item list. V2 off: hides the icon, uses a 12dp margin and locks the drawer closed, so a
     * swipe cannot open it either.
     */
    private fun setNavigationView() {
        if (Config.isV2Enabled()) {
            ivNavMenu.show()
            var params = tvDashboardTitle.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = resources.getDimension(R.dimen.dimen_6dp).roundToInt()
            tvDashboardTitle.layoutParams = params
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START)
            ivUser.loadProfilePic(mUserData.profile_pic_thumb)
            // For example, first_name "anna" and last_name "lee" are joined as "anna lee" before
            // toCamelCase is applied.
            tvUserName.text = (mUserData.first_name + " " + mUserData.last_name).toCamelCase()
            tvUserEmail.text = mUserData.email
            rvNavigation.setHasFixedSize(true)
            (rvNavigation.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            val adapter = NavigationAdapter(this, isGymOwner)
            adapter.setNavigationItemClickListener(this)
            rvNavigation.adapter = adapter
        } else {
            ivNavMenu.hide()
            var params = tvDashboardTitle.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = resources.getDimension(R.dimen.dimen_12dp).roundToInt()
            tvDashboardTitle.layoutParams = params
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START)
        }
    }

    /**
     * Both list callbacks call this, so the counters reflect whichever response arrived last.
     * Owners read gymDashboardData and others read coachDashboardData. A null block leaves the
     * previous counter texts unchanged.
     */
    private fun setDashboardData(myActivitiesResponse: MyActivitiesResponse) {
        val dashboardData: DashboardData?
        if (isGymOwner) {
            dashboardData = myActivitiesResponse.gymDashboardData
        } else {
            dashboardData = myActivitiesResponse.coachDashboardData
        }
        if (dashboardData != null) {
            tvActivitiesCount.text = dashboardData.total_activities.toString()
            // Hours are rounded to the nearest whole number, so 2.5 shows as 3 and 2.4 as 2.
            tvWorkoutHours.text = dashboardData.total_workout_hours?.roundToInt().toString()
            tvMemberCount.text = dashboardData.active_members.toString()
            tvCoachCount.text = dashboardData.active_coaches.toString()
        }
    }

    /**
     * An empty or null list clears the adapter and shows the role-specific zero-state text set in
     * setUserInfo.
     */
    override fun setScheduleListData(myActivitiesResponse: MyActivitiesResponse) {
        super.setScheduleListData(myActivitiesResponse)
        setDashboardData(myActivitiesResponse)

        val activities = myActivitiesResponse.list
        if (activities.isNullOrEmpty()) {
            mScheduleActivitiesAdapter.setData(ArrayList())
            rvScheduleActivities.hide()
            tvScheduleActivityZeroStateMessage.show()
        } else {
            // The cap comes from the view model, or LIMIT_ACTIVITY_LIST (6) when there is no view
            // model.
            val limitActivityList = viewModel?.limitActivityList ?: LIMIT_ACTIVITY_LIST
            if (activities.size >= limitActivityList) {
                // The sublist holds limit - 1 items. With a cap of 6, seven activities show the
                // first 5 plus See All. Exactly 6 also shows 5 plus See All, and 5 shows all five
                // with See All hidden, so See All appears exactly when some item is left out.
                val sublist = ArrayList(activities.subList(0, limitActivityList - 1))
                mScheduleActivitiesAdapter.setData(sublist)
                tvScheduleSeeAll.show()
            } else {
                mScheduleActivitiesAdapter.setData(activities)
                tvScheduleSeeAll.hide()
            }
            rvScheduleActivities.show()
            tvScheduleActivityZeroStateMessage.hide()
        }
    }

    /**
     * Same cap and See All logic as the schedule list. When the list is empty, the whole ongoing
     * heading and strip are hidden instead of a zero-state message.
     */
    override fun setOngoingListData(myActivitiesResponse: MyActivitiesResponse) {
        super.setOngoingListData(myActivitiesResponse)
        setDashboardData(myActivitiesResponse)
        val activities = myActivitiesResponse.list
        if (activities.isNullOrEmpty()) {
            mOngoingActivitiesAdapter.setData(ArrayList())
            rlOngoingHeading.hide()
            rvOngoingActivities.hide()
        } else {
            val limitActivityList = viewModel?.limitActivityList ?: LIMIT_ACTIVITY_LIST
            if (activities.size >= limitActivityList) {
                val sublist = ArrayList(activities.subList(0, limitActivityList - 1))
                mOngoingActivitiesAdapter.setData(sublist)
                tvOngoingSeeAll.show()
            } else {
                mOngoingActivitiesAdapter.setData(activities)
                tvOngoingSeeAll.hide()
            }
            // A single card gets 24dp end padding, matching its 24dp start padding. With two or
            // more cards the end padding grows to 70dp. The size checked here is the full response
            // list, not the capped sublist.
            val paddingEnd = if (activities.size == 1) {
                resources.getDimensionPixelSize(R.dimen.dimen_24dp)
            } else {
                resources.getDimensionPixelSize(R.dimen.dimen_70dp)
            }
            val paddingStart = resources.getDimensionPixelSize(R.dimen.dimen_24dp)
            rvOngoingActivities.setPadding(paddingStart, 0, paddingEnd, 0)
            rlOngoingHeading.show()
            rvOngoingActivities.show()
        }
    }

    private fun openCreateScheduleActivity() {
        EnterDetailActivity.startWithResult(this)
    }

    /**
     * With ThreadMode.MAIN these handlers run on the main thread, so they can touch views
     * directly. This one patches the matching item in the schedule adapter only; the ongoing strip
     * is not updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssignCoachEvent(assignCoachEvent: AssignCoachEvent?) {
        if (assignCoachEvent != null) {
            mScheduleActivitiesAdapter.checkAndUpdateActivityInfo(assignCoachEvent.activityData)
        }
    }

    /**
     * Cancellation and list-refresh events both trigger a full reload instead of editing the
     * adapters locally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityCancelledEvent(activityCancelledEvent: ActivityCancelledEvent?) {
        if (activityCancelledEvent != null) {
            getListOfActivities()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityListRefreshEvent(activityListRefreshEvent: ActivityListRefreshEvent?) {
        if (activityListRefreshEvent != null) {
            getListOfActivities()
        }
    }

    /**
     * Maps each drawer item key to a screen or action; a key not listed here does nothing. Member
     * and coach list entries differ only in the LinkedStatus and UserRole passed to
     * UserListActivity. AUDIO_VIDEO opens the same settings screen as the gear icon.
     */
    override fun onNavItemClicked(navigationType: String) {
        when (navigationType) {
            "LOGOUT" -> showLogoutDialog()
            "ACTIVITY_SCHEDULE" -> scheduleListClicked()
            "ACTIVITY_HISTORY" -> activityHistoryClicked()
            "REJECTED_REQUEST_COACH" -> memberListClicked(
                LinkedStatus.REJECTED,
                UserRole.COACH
            )
            "REMOVED_MEMBER" -> memberListClicked(
                LinkedStatus.REMOVED,
                UserRole.MEMBER
            )
            "PENDING_REQUEST_MEMBER" -> memberListClicked(
                LinkedStatus.PENDING,
                UserRole.MEMBER
            )
            "APPROVED_COACH" -> memberListClicked(
                LinkedStatus.APPROVED,
                UserRole.COACH
            )
            "INTEGRATIONS" -> integrationsClicked()
            "AUDIO_VIDEO" -> settingsClicked()
            "ON_DEMAND_AUTO_RECORDED" -> autoRecordedOnDemandClicked()
            "INVITED_MEMBER" -> memberListClicked(
                LinkedStatus.INVITED,
                UserRole.MEMBER
            )
            "ROOMS" -> roomsClicked()
            "PENDING_REQUEST_COACH" -> memberListClicked(
                LinkedStatus.PENDING,
                UserRole.COACH
            )
            "REJECTED_REQUEST_MEMBER" -> memberListClicked(
                LinkedStatus.REJECTED,
                UserRole.MEMBER
            )
            "APPROVED_MEMBER" -> memberListClicked(
                LinkedStatus.APPROVED,
                UserRole.MEMBER
            )
            "REMOVED_COACH" -> memberListClicked(
                LinkedStatus.REMOVED,
                UserRole.COACH
            )
            "ADD_MEMBER" -> addUserClicked(UserRole.MEMBER)
            "DARK_LIGHT_MODE" -> darkOrLightModeClicked()
            "ACTIVATE_TV" -> activateTvClicked()
            "ONGOING_ACTIVITY" -> ongoingListClicked()
            "ON_DEMAND_MANUAL_UPLOAD" -> manualUploadOnDemandClicked()
        }
    }

    /**
     * Passes the currently displayed (possibly capped) ongoing items together with the ONGOING
     * mode to the full list screen.
     */
    private fun ongoingListClicked() =
        ScheduleListActivity.startWithResult(this, mOngoingActivitiesAdapter.getData(), ONGOING)

    private fun scheduleListClicked() {
        ScheduleListActivity.startWithResult(this, mScheduleActivitiesAdapter.getData(), SCHEDULE)
    }

    /**
     * History passes null data, so the list screen gets no preloaded items in this mode.
     */
    private fun activityHistoryClicked() = ScheduleListActivity.startWithResult(this, null, ACTIVITY_HISTORY)

    private fun addUserClicked(userRole: UserRole) {
        AddUserActivity.startForResult(this, userRole)
    }

    private fun memberListClicked(
        linkedStatus: LinkedStatus, userRole: UserRole
    ) = UserListActivity.startForResult(this, linkedStatus, userRole)

    private fun integrationsClicked() {
        IntegrationActivity.startForResult(this)
    }

    private fun autoRecordedOnDemandClicked() {
        OnDemandActivity.start(this, OnDemandListType.AUTO_RECORDED)
    }

    private fun manualUploadOnDemandClicked() {
        OnDemandActivity.start(this, OnDemandListType.MANUAL_UPLOAD)
    }

    private fun settingsClicked() {
        startActivity(SettingActivity.createIntent(this))
    }

    private fun roomsClicked() {
        RoomActivity.start(this)
    }

    private fun activateTvClicked() {
        ActivateTvActivity.start(this)
    }

    /**
     * Closes any open dialog first. The message depends on whether dark theme is currently on, and
     * "no" simply closes the dialog.
     */
    private fun darkOrLightModeClicked() {
        dismissDialog()
        mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this@HomeActivity)
            .setMessage(
                if (isDarkThemeOn()) R.string.text_disable_dark_theme_message
                else R.string.text_enable_dark_theme_message
            )
            .setPositiveListener(R.string.text_yes,
                object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        confirmChangeAppTheme()
                    }
                })
            .setNegativeListener(R.string.text_no, null)
            .setCancelable(true)
            .show()
    }

    /**
     * Picks the opposite of the current mode. Nothing changes unless Config.saveAppTheme returns
     * true; if it does, the night mode is applied, the app restarts at the splash screen, and
     * finishAffinity closes this task's activities.
     */
    private fun confirmChangeAppTheme() {
        val theme =
            if (isDarkThemeOn()) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES
        val saveAppTheme: Boolean = Config.saveAppTheme(theme)
        if (saveAppTheme) {
            AppCompatDelegate.setDefaultNightMode(theme)
            startActivity(SplashActivity.createIntent(this))
            finishAffinity()
        }
    }

    /**
     * Only the positive button acts, delegating to viewModel.logout; cancel or a back press just
     * closes the dialog.
     */
    private fun showLogoutDialog() {
        dismissDialog()
        mDialog = TwoButtonDialog.TwoButtonDialogBuilder(this@HomeActivity)
                .setMessage(R.string.text_logout_confirmation_message)
                .setPositiveListener(R.string.text_logout, object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        viewModel?.logout()
                    }
                })
                .setNegativeListener(R.string.text_cancel, null)
                .setCancelable(true)
                .show()
    }

    /**
     * Shared by both dialog builders, so at most one dialog from this screen is visible at a time.
     */
    private fun dismissDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
    }

    /**
     * The listed request codes come from the screens this activity opens. For them, a RESULT_OK
     * result reloads the activities; any other result or request code leaves the lists as they
     * are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Screens opened from here that can change the activity list
        when (requestCode) {
            UserListActivity.REQ_CODE_USER_LIST, IntegrationActivity.REQ_CODE_ADD_INTEGRATION,
            ScheduleListActivity.REQ_CODE_SCHEDULE_LIST, ScheduleDetailActivity.REQ_CODE_SCHEDULE_ACTIVITY_DETAIL,
            WaitingOngoingActivity.REQ_CODE_ONGOING_ACTIVITY, EnterDetailActivity.REQ_CODE_ENTER_ACTIVITY_DETAIL -> {
                if (resultCode == Activity.RESULT_OK) {
                    getListOfActivities()
                }
            }
        }
    }

    /**
     * An open drawer is closed first, so back only leaves the screen once the drawer is shut.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The observer is detached before super.onDestroy, so the view model stops holding this
     * activity before it is destroyed.
     */
    override fun onDestroy() {
        viewModel?.detachHomeObserver()
        super.onDestroy()
    }

    companion object {
        /**
         * Fallback cap for both lists. Because of the limit - 1 sublist, at most 5 items are
         * shown.
         */
        private const val LIMIT_ACTIVITY_LIST = 6
        fun createIntent(mContext: Context): Intent {
            return Intent(mContext, HomeActivity::class.java)
        }
    }
}
