/*
 * Shows one of three activity lists (schedule, ongoing or history, picked by an int extra), loaded
 * in pages through ScheduleListViewModel, which answers through the observer methods below.
 * attachComponent reads the list type and wires the view model. setUserInfo builds the
 * RecyclerView, sets the texts, shows any rows passed in the intent, and requests the next rows
 * using the adapter's item count as the offset. A full reload goes through setScheduleListData,
 * which replaces the rows; a paging load goes through insertScheduleListResponse, which appends
 * them. A response of exactly LIMIT_ACTIVITY_LIST rows keeps paging on, and isPaginationRequired
 * allows only one page request at a time.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.eventbus.ActivityCancelledEvent
import com.dranorex.fitness.coach.eventbus.ActivityListRefreshEvent
import com.dranorex.fitness.coach.eventbus.AssignCoachEvent
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.mobile.activity.ActivityBaseActivity
import com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail.ScheduleDetailActivity
import com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing.WaitingOngoingActivity
import com.dranorex.fitness.coach.ui.mobile.setting.SettingActivity
import com.dranorex.fitness.coach.utill.RecyclerViewPagingManager

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_schedule_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScheduleListActivity : ActivityBaseActivity<ScheduleListViewModel>(), ScheduleListViewModelObserver {

    private lateinit var mScheduleActivitiesAdapter: ScheduleActivitiesAdapter
    private lateinit var mScheduleActivitiesListLayoutManager: LinearLayoutManager
    /**
     * The scroll listener is added at most once, although setScheduleListData can run again on
     * every reload.
     */
    private var isScheduleActivitiesListScrollListenerSet = false
    /**
     * Read from the intent in attachComponent and defaults to 0 when absent; it picks the title,
     * the zero-state text, the header decoration and the view model request.
     */
    private var listType = 0

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    /**
     * Cleared as soon as a page is requested, and set again by setPaginationRequired or by a
     * response holding a full page.
     */
    private var isPaginationRequired = true

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // Must be set before setUserInfo runs, since the titles and the header decoration depend
        // on it.
        listType = intent.getIntExtra(EXTRA_LIST_TYPE, 0)
        viewModel = ViewModelProvider(this, viewModelFactory)[ScheduleListViewModel::class.java]
        // Detached again in onDestroy, so the view model stops calling back into this screen.
        viewModel?.attachListObserver(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The page size; the same value is compared against response sizes below.
        setSwipeRefreshListener(swipeRefreshLayout, listType, ScheduleListViewModel.LIMIT_ACTIVITY_LIST)

        ivBack.setOnClickListener { finish() }
        ivSettings.show()
        ivSettings.setOnClickListener { startActivity(SettingActivity.createIntent(this)) }
        getUserInfo()
    }

    /**
     * The list is built here rather than in initView because the adapter and the titles need
     * isGymOwner.
     */
    override fun setUserInfo() {
        super.setUserInfo()

        initScheduleActivityRecyclerView()
        // For a listType other than the three handled cases, both texts stay text_empty.
        var titleText = R.string.text_empty
        var zeroStateMessage = R.string.text_empty
        when (listType) {
            SCHEDULE -> {
                titleText = if (isGymOwner) R.string.text_schedule else R.string.text_my_schedule
                zeroStateMessage =
                    if (isGymOwner) R.string.text_schedule_activity_zero_state_message_for_gym_owner else R.string.text_schedule_activity_zero_state_message_for_coach
            }
            ONGOING -> {
                titleText = R.string.text_ongoing
                zeroStateMessage = R.string.text_ongoing_activity_zero_state_message
            }
            ACTIVITY_HISTORY -> {
                titleText = R.string.text_activity_history
                zeroStateMessage = R.string.text_activity_history_zero_state_message
            }
        }
        tvZeroStateMessage.setText(zeroStateMessage)
        tvTitle.setText(titleText)
        setDataFromIntent()
    }


    private fun initScheduleActivityRecyclerView() {
        mScheduleActivitiesAdapter = ScheduleActivitiesAdapter(isGymOwner)
        mScheduleActivitiesAdapter.setListener(this)
        mScheduleActivitiesListLayoutManager = LinearLayoutManager(this)
        rvScheduleActivities.layoutManager = mScheduleActivitiesListLayoutManager
        rvScheduleActivities.adapter = mScheduleActivitiesAdapter
        // Only the history list is drawn without sticky headers.
        if (listType != ACTIVITY_HISTORY) {
            rvScheduleActivities.addItemDecoration(StickyRecyclerHeadersDecoration(mScheduleActivitiesAdapter))
        }
    }

    private fun setScheduleActivityRecyclerViewScrollListener() {
        if (isScheduleActivitiesListScrollListenerSet)
            return
        isScheduleActivitiesListScrollListenerSet = true
        rvScheduleActivities?.addOnScrollListener(object :
            RecyclerViewPagingManager(mScheduleActivitiesListLayoutManager, 3) {
            // The flag is cleared before the request, so repeated end-of-list callbacks during one
            // load start no duplicate request.
            override fun onEndReached() {
                if (isPaginationRequired) {
                    isPaginationRequired = false
                    getActivitiesList(true)
                }
            }
        })
    }

    private fun setDataFromIntent() {
        if (intent.hasExtra(EXTRA_ACTIVITY_LIST)) {
            val scheduleActivities: ArrayList<ActivityData>? =
                intent.getParcelableArrayListExtra(EXTRA_ACTIVITY_LIST)
            if (scheduleActivities != null) {
                mScheduleActivitiesAdapter.setData(scheduleActivities)
            }
        }

        // Rows passed in the intent are shown at once, and the rows after them are requested
        // and added below them.
        getActivitiesList(false)
    }

    private fun getActivitiesList(isCallFromPagination: Boolean) {
        // The offset is the number of rows already shown: with 10 rows from the intent, the first
        // request starts at offset 10; with 0 rows it starts at 0.
        val offset = mScheduleActivitiesAdapter.itemCount
        // The second argument is true only when the user is not a gym owner.
        viewModel?.getListActivities(
            getSelectedGym()!!.gym_id,
            !isGymOwner,
            offset,
            isCallFromPagination,
            listType
        )
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun showProgressBarFull() {
        progressBarFull.show()
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    override fun hideProgressBarFull() {
        progressBarFull.hide()
    }

    /**
     * Called by the view model to reopen paging, so the next end-of-list scroll can request again.
     */
    override fun setPaginationRequired() {
        isPaginationRequired = true
    }

    override fun insertScheduleListResponse(
        myActivitiesResponse: MyActivitiesResponse,
        isCallFromPagination: Boolean
    ) {
        // A null list changes nothing, so neither the rows nor the zero state are updated.
        myActivitiesResponse.list?.let { schedules ->

            isPaginationRequired = schedules.size == ScheduleListViewModel.LIMIT_ACTIVITY_LIST

            mScheduleActivitiesAdapter.insertData(schedules)
            showHideZeroState()
            // A paging load already implies the listener exists; a first load attaches it only
            // when it got a full page.
            if (!isCallFromPagination) {
                if (schedules.size == ScheduleListViewModel.LIMIT_ACTIVITY_LIST)
                    setScheduleActivityRecyclerViewScrollListener()
            }
        }
    }


    /**
     * Toggles between the message and the list using the adapter's total count, so appended or
     * replaced rows are both covered.
     */
    private fun showHideZeroState() {
        if (mScheduleActivitiesAdapter.itemCount == 0) {
            tvZeroStateMessage.show()
            rvScheduleActivities.hide()
        } else {
            tvZeroStateMessage.hide()
            rvScheduleActivities.show()
        }
    }

    /**
     * Replaces every row with the response, unlike insertScheduleListResponse, which appends.
     */
    override fun setScheduleListData(myActivitiesResponse: MyActivitiesResponse) {
        super.setScheduleListData(myActivitiesResponse)

        myActivitiesResponse.list?.let { schedules ->
            if (listType != ACTIVITY_HISTORY)
                // The refresh event is posted for the schedule and ongoing lists but never for the
                // history list.
                EventBus.getDefault().post(ActivityListRefreshEvent())
            isPaginationRequired = schedules.size == ScheduleListViewModel.LIMIT_ACTIVITY_LIST

            mScheduleActivitiesAdapter.setData(schedules)
            showHideZeroState()
            if (schedules.size == ScheduleListViewModel.LIMIT_ACTIVITY_LIST)
                setScheduleActivityRecyclerViewScrollListener()
        }
    }

    /**
     * Ongoing results go through the same replacing path as schedule results.
     */
    override fun setOngoingListData(myActivitiesResponse: MyActivitiesResponse) {
        super.setOngoingListData(myActivitiesResponse)
        setScheduleListData(myActivitiesResponse)
    }

    /**
     * History results also go through the replacing path; that path skips the refresh event for
     * this list type.
     */
    override fun setActivityHistoryListData(myActivitiesResponse: MyActivitiesResponse) {
        super.setActivityHistoryListData(myActivitiesResponse)
        setScheduleListData(myActivitiesResponse)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The waiting room or the detail returning RESULT_OK closes this screen with an OK result
        // as well.
        if ((requestCode == WaitingOngoingActivity.REQ_CODE_ONGOING_ACTIVITY || requestCode == ScheduleDetailActivity.REQ_CODE_SCHEDULE_ACTIVITY_DETAIL) && resultCode == Activity.RESULT_OK)
            setResultOkAndCloseActivity()
    }

    override fun getLayout() = R.layout.activity_schedule_list

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAssignCoachEvent(assignCoachEvent: AssignCoachEvent?) {
        // A null event is ignored; otherwise the adapter updates the row matching the event's
        // activity data.
        assignCoachEvent?.let {
            mScheduleActivitiesAdapter.checkAndUpdateActivityInfo(it.activityData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityCancelledEvent(activityCancelledEvent: ActivityCancelledEvent?) {
        activityCancelledEvent?.let {
            // A cancellation anywhere triggers getListOfActivities, without inspecting which
            // activity was cancelled.
            getListOfActivities()
        }
    }

    /**
     * The observer is detached before super.onDestroy, while the view model is still reachable.
     */
    override fun onDestroy() {
        viewModel?.detachListObserver()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_ACTIVITY_LIST = "extra_activity_list"
        /**
         * Holds the int list type, not a boolean.
         */
        private const val EXTRA_LIST_TYPE = "extra_is_schedule_list"
        /**
         * The request code callers use to match this screen's result in their onActivityResult.
         */
        const val REQ_CODE_SCHEDULE_LIST = 1123

        fun startWithResult(
            mContext: Context,
            mScheduleActivitiesList: ArrayList<ActivityData>?,
            listType: Int
        ) {
            // The context must be an Activity, because it is cast to one to start this screen for
            // a result.
            val intent = Intent(mContext, ScheduleListActivity::class.java)
            // A null or empty list is not put in the intent, so setDataFromIntent skips the
            // adapter and the first request starts at offset 0.
            if (mScheduleActivitiesList?.isNotEmpty() == true) {
                intent.putExtra(
                    EXTRA_ACTIVITY_LIST,
                    mScheduleActivitiesList
                )
            }
            intent.putExtra(EXTRA_LIST_TYPE, listType)
            (mContext as Activity).startActivityForResult(intent, REQ_CODE_SCHEDULE_LIST)
        }
    }
}
