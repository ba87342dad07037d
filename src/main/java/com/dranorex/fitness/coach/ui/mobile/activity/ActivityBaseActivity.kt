/*
 * Base screen for lists of fitness activities. It loads the selected gym, works out whether the
 * user owns it, and asks the view model for scheduled, ongoing or history lists, depending on the
 * list type set in setSwipeRefreshListener. Item clicks lead to a summary or detail screen, to
 * coach assignment, or to joining or opening a waiting room. Joining and opening both store the
 * ActivityData in mStartedActivityData and then show the permission dialog; a grant starts
 * WaitingOngoingActivity with that activity's id. initView must run first because mStudio is
 * lateinit.
 */
package com.dranorex.fitness.coach.ui.mobile.activity

import android.app.Dialog
import android.os.Bundle

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.eventbus.AssignCoachEvent
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.assigncoach.AssignCoachDialogFragment
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.assigncoach.AssignCoachDialogFragmentCallback
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.list.ScheduleActivitiesAdapter
import com.dranorex.fitness.coach.ui.mobile.activity.summary.ActivitySummaryActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.dialog.ShareOptionDialog
import com.dranorex.fitness.coach.ui.mobile.dialog.TwoButtonDialog
import com.dranorex.fitness.coach.ui.mobile.permission.SystemPermissionCallback
import com.dranorex.fitness.coach.ui.mobile.permission.SystemPermissionDialogFragment

import org.greenrobot.eventbus.EventBus

/**
 * Subclasses supply the concrete view model, and this class answers the callbacks from the
 * permission dialog, the list adapter, the view model observer and the assign-coach dialog.
 */
abstract class ActivityBaseActivity<VM : ActivityBaseViewModel>
    : BaseActivity<VM>(), SystemPermissionCallback, ScheduleActivitiesAdapter.ScheduleActivityViewHolderOnItemClickListener,
        ActivityBaseViewModelObserver, AssignCoachDialogFragmentCallback {

    /**
     * Stays SCHEDULE until setSwipeRefreshListener assigns another value; getListOfActivities
     * branches on it.
     */
    private var listType: Int = SCHEDULE
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mStudio: Studio
    /**
     * Every list request passes the negation of this flag, so a gym owner sends false and anyone
     * else sends true.
     */
    protected var isGymOwner: Boolean = false
        private set
    private var mPermissionDeniedDialog: Dialog? = null
    /**
     * Read by onPermissionsGranted after the dialog returns; if it is null, a null activity id is
     * passed on.
     */
    private var mStartedActivityData: ActivityData? = null
    private var mShareOptionDialog: ShareOptionDialog? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Throws NullPointerException when no gym is selected; it is set before anything that
        // reads mStudio.
        mStudio = getSelectedGym()!!
        getUserInfo()
        viewModel?.attachObserver(this)
    }

    override fun setUserInfo() {
        super.setUserInfo()
        // True only when gymsAdded holds an entry with the same gym_id; a null gymsAdded makes the
        // safe call yield null, so the flag is false.
        isGymOwner = getMUserData().gymsAdded?.find { it.gym_id == mStudio.gym_id } != null
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, and onStart can run more than
        // once per instance, hence the check.
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Empty defaults, so subclasses override only the lists they display.
     */
    override fun setScheduleListData(myActivitiesResponse: MyActivitiesResponse) {

    }

    override fun setOngoingListData(myActivitiesResponse: MyActivitiesResponse) {

    }

    override fun setActivityHistoryListData(myActivitiesResponse: MyActivitiesResponse) {

    }

    /**
     * With the default limit of 0 the view model's limit is left unchanged; passing 5, for
     * example, sets limitActivityList to 5.
     */
    protected fun setSwipeRefreshListener(swipeRefreshLayout: SwipeRefreshLayout?, @ListType listType: Int, limit: Int = 0) {
        mSwipeRefreshLayout = swipeRefreshLayout
        mSwipeRefreshLayout?.apply {
            setColorSchemeColors(this@ActivityBaseActivity.getColorCompat(R.color.colorPrimary), this@ActivityBaseActivity.getColorCompat(R.color.color_0C0C0C))
            // The listener reads listType when a refresh happens, so it sees the value assigned
            // just below.
            setOnRefreshListener { getListOfActivities() }
        }
        this.listType = listType
        if (limit > 0) {
            viewModel?.limitActivityList = limit
        }
    }

    /**
     * Gets list of activities based on activity type.
     */
    protected fun getListOfActivities() {
        when (listType) {
            SCHEDULE -> viewModel?.getScheduleActivityList(mStudio.gym_id, isGymOwner.not())
            ONGOING -> viewModel?.getOngoingActivityList(mStudio.gym_id, isGymOwner.not())
            // Issues two separate requests, the ongoing one first.
            SCHEDULE_AND_ONGOING -> {
                viewModel?.getOngoingActivityList(mStudio.gym_id, isGymOwner.not())
                viewModel?.getScheduleActivityList(mStudio.gym_id, isGymOwner.not())
            }
            ACTIVITY_HISTORY -> viewModel?.getActivityHistoryList(mStudio.gym_id, isGymOwner.not())
        }
    }

    /**
     * Redirects to already started activity.
     *
     * @param mActivityData data to be set for already started activity.
     */
    private fun redirectToAlreadyStartedActivity(mActivityData: ActivityData) {
        // Stored here because the permission result arrives later through a callback that has no
        // activity argument.
        mStartedActivityData = mActivityData
        checkForPermission()
    }

    /**
     * Checks for permission.
     */
    fun checkForPermission() {
        // Each call shows a new dialog fragment, whose outcome comes back through
        // onPermissionsGranted or onPermissionsDenied.
        SystemPermissionDialogFragment.newInstance(1, false).show(supportFragmentManager, "SystemPermissionDialogFragment")
    }

    override fun onPermissionsGranted(permissionType: Int) {
        WaitingOngoingActivity.startWithResult(this, mStartedActivityData?.activityId)
    }

    override fun onPermissionsDenied(permissionType: Int) {
        showPermissionDenied()
    }

    /**
     * Shows permission denied.
     */
    private fun showPermissionDenied() {

        // Dismisses any earlier denial dialog so that two are never stacked.
        if (mPermissionDeniedDialog != null && mPermissionDeniedDialog?.isShowing!!) {
            mPermissionDeniedDialog?.dismiss()
        }

        // Not cancelable, so the user must pick a button: OK runs the permission check again, and
        // Cancel only closes the dialog.
        mPermissionDeniedDialog = TwoButtonDialog.TwoButtonDialogBuilder(this)
                .setMessage(R.string.text_permission_denied_message)
                .setNegativeListener(R.string.text_ok_camel_case, object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {
                        // call dialog fragment to allow permission again
                        checkForPermission()
                    }
                })
                .setPositiveListener(R.string.text_cancel, object : TwoButtonDialog.TwoButtonDialogListener {
                    override fun onClick() {

                    }
                })
                .setCancelable(false).show()

    }

    override fun onActivityItemClicked(activityData: ActivityData) {
        // append current gym details to "activityData" object parsed from server
        activityData.updateGymInfo(mStudio)
        // An "ENDED" activity opens the summary only when it has an activityId, and nothing
        // happens otherwise; any other status opens the detail screen.
        if (activityData.activityStatus == "ENDED") {
            activityData.activityId?.apply {
                ActivitySummaryActivity.start(this@ActivityBaseActivity, this)
            }
        } else {
            ScheduleDetailActivity.startWithResult(this, activityData)
        }
    }

    override fun onAssignCoachClicked(activityData: ActivityData) {
        // append current gym details to "activityData" object parsed from server
        activityData.updateGymInfo(mStudio)
        // The coach picker appears later, in fetchCoachListSuccess, once the view model reports
        // the list.
        viewModel?.getCoachList(activityData)
    }

    override fun onOpenActivityRoomClicked(activityData: ActivityData, isWaitingRoomEnabled: Boolean) {
        // Clicks are ignored while the waiting room is disabled.
        if (isWaitingRoomEnabled.not()) return
        goForOpenWaitingRoom(activityData)
    }

    override fun onJoinActivityClicked(activityData: ActivityData) {
        redirectToAlreadyStartedActivity(activityData)
    }

    override fun onCopyAndShareActivityLinkClicked(activityData: ActivityData) {
        // append current gym details to "activityData" object parsed from server
        activityData.updateGymInfo(mStudio)
        // Dismisses the previous share dialog before the reference is replaced.
        if (mShareOptionDialog != null) mShareOptionDialog?.dismiss()
        mShareOptionDialog = activityData.shareActivityLink(this)
    }

    /**
     * Go for open waiting room.
     *
     * @param activityData data to be set for open waiting room.
     */
    private fun goForOpenWaitingRoom(activityData: ActivityData) {
        // A null or empty coachId shows an error and stops before any request is made.
        if (activityData.coachId.isNullOrEmpty()) {
            displayError(message = R.string.error_assign_coach_open_waiting_room)
            return
        }
        // With a null activityId no request is sent and mStartedActivityData keeps its old value.
        activityData.activityId?.apply {
            mStartedActivityData = activityData
            viewModel?.openWaitingRoom(this)
        }
    }

    /**
     * Continues into the same permission flow as joining, and it relies on mStartedActivityData
     * having been set in goForOpenWaitingRoom.
     */
    override fun openWaitingRoomSuccess() {
        checkForPermission()
    }

    override fun showRefreshLayout() {
        mSwipeRefreshLayout?.isRefreshing = true
    }

    override fun hideRefreshLayout() {
        mSwipeRefreshLayout?.isRefreshing = false
    }

    override fun fetchCoachListSuccess(mCoachList: ArrayList<Coach>, activityData: ActivityData) {
        AssignCoachDialogFragment
                .newInstance(mCoachList, activityData)
                .show(supportFragmentManager, "AssignCoachDialogFragment")
    }

    override fun onCoachAssignSelected(selectedCoach: Coach, activityData: ActivityData) {
        // The view model reports success through afterAssignCoachSuccess.
        viewModel?.assignCoachToActivity(selectedCoach, activityData)
    }

    override fun afterAssignCoachSuccess(activityData: ActivityData) {
        // Broadcasts the updated activity so that registered subscribers can react to the
        // assignment.
        EventBus.getDefault().post(AssignCoachEvent(activityData))
    }

    override fun onDestroy() {
        // Balances the registration made in onStart, and detaching stops the view model from
        // calling back into a destroyed activity.
        EventBus.getDefault().unregister(this)
        viewModel?.detachObserver()
        super.onDestroy()
    }

    companion object {

        /**
         * Values for listType, chosen with setSwipeRefreshListener.
         */
        const val SCHEDULE = 0
        const val ONGOING = 1
        const val SCHEDULE_AND_ONGOING = 2
        const val ACTIVITY_HISTORY = 3

        /**
         * Source retention keeps the marker out of compiled code, so it guides only static checks
         * of listType arguments.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ListType
    }

}
