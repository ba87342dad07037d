/*
 * Shows a TV dashboard for the selected gym, with a horizontal list of ongoing activities, a
 * three-column grid of scheduled activities and summary counts. The view model is built in
 * attachComponent, then initView waits for the first user info value, which decides gym-owner mode
 * and builds both lists. Both lists are built before any data is requested, because each adapter
 * takes isGymOwner in its constructor. Each list response also fills the counters, and results
 * from the activity detail screen either open the waiting screen or reload the data. Observers are
 * removed in onDestroyView, before the view model drops this observer.
 */
package com.dranorex.fitness.coach.ui.tv.home.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.config.ChangeEnvironmentUtil
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.data.entity.activity.my.MyActivitiesResponse
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.invisible
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.onFocusChangeListener
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.activity.ActivityFragmentsToActivityInteractionListener
import com.dranorex.fitness.coach.ui.tv.activity.detail.ActivityDetailTvActivity
import com.dranorex.fitness.coach.ui.tv.selectstudio.SelectStudioTvActivity
import com.dranorex.fitness.coach.utill.ItemOffsetDecoration
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_tv_dashboard.*

class DashboardTvFragment : BaseFragment<DashboardTvFragmentViewModel>(),
    DashboardTvFragmentViewModelObserver, TvActivityListAdapter.TvActivityListAdapterCallback {

    companion object {
        /**
         * Both lists use this count: the ongoing list sizes its items from it and the schedule
         * grid uses it as its span count.
         */
        private const val LIST_COLUMNS = 3
        const val TAG = "DashboardTvFragment"
        fun getInstance(): Fragment {
            return DashboardTvFragment()
        }
    }

    // Stays false until setUserInfo runs, so it must be set before the adapters are built or data
    // is fetched.
    private var isGymOwner = false

    private lateinit var mOngoingActivitiesAdapter: TvActivityListAdapter
    private lateinit var mScheduleActivitiesAdapter: TvActivityListAdapter

    private lateinit var mUserData: UserData
    private lateinit var mStudio: Studio
    private var mChangeEnvironmentUtil: ChangeEnvironmentUtil? = null

    private lateinit var activityFragmentsToActivityInteractionListener: ActivityFragmentsToActivityInteractionListener


    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory

    override fun getLayout() = R.layout.fragment_tv_dashboard

    // A null context is accepted silently, but any other context that lacks the listener interface
    // throws. In that null case the listener field stays uninitialised, and later logout or result
    // callbacks would fail on the lateinit access.
    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        when (context) {
            is ActivityFragmentsToActivityInteractionListener -> {
                activityFragmentsToActivityInteractionListener =
                    (context as ActivityFragmentsToActivityInteractionListener)
            }
            null -> {
            }
            else -> {
                throw RuntimeException("${DashboardTvFragment::class.java.simpleName} must implement ActivityFragmentsToActivityInteractionListener")
            }
        }
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(
                DashboardTvFragmentViewModel::class.java
            )
        mStudio = getSelectedGym()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // The view model reports progress and refresh time back through this observer, so it is
        // attached before any request is made.
        viewModel?.attachObserver(this)

        mChangeEnvironmentUtil = ChangeEnvironmentUtil(requireContext())

        getUserInfo()

        btnChangeGym.setOnClickListener {
            startActivity(SelectStudioTvActivity.createIntent(requireContext()))
        }

        btnLogout.setOnClickListener {
            activityFragmentsToActivityInteractionListener.onLogoutClicked()
        }

        btnRefresh.setOnClickListener { refreshClicked() }

        ivLogo.setOnClickListener { onLogoClick() }
        ivLogo.onFocusChangeListener()
    }

    // Taps are ignored while the progress bar is showing, so a second request is not started on
    // top of a running one.
    private fun refreshClicked() {
        if (progressBar.visibility == View.VISIBLE) return
        getDashboardData()
    }

    private fun onLogoClick() {
        mChangeEnvironmentUtil!!.onChangeEnvironmentClick(object :
            ChangeEnvironmentUtil.ChangeEnvironmentUtilCallback {
            override fun onGoForChangeEnvironment(environment: String) {
                mChangeEnvironmentUtil?.onChangeEnvironmentSuccess(environment)
            }
        })
    }

    // The observers are removed on the first value, so the lists and adapters are built only once
    // per view, even if user info is emitted again.
    private fun getUserInfo() {
        viewModel?.getUserInfoObserver()?.observe(this,
            Observer { data ->
                viewModel?.getUserInfoObserver()?.removeObservers(this)
                mUserData = data
                setUserInfo()
            })
    }

    private fun setUserInfo() {
        // Gym switching is offered only when more than one gym is available.
        if (getGymCount() > 1) {
            btnChangeGym.show()
        } else {
            btnChangeGym.hide()
        }

        ivGymLogo.loadGymLogo(mStudio.logo_thumb)

        // This is true only when one of the user's added gyms has the selected studio's gym_id. A
        // null gymsAdded list gives false.
        isGymOwner =
            mUserData.gymsAdded?.find { studio -> studio.gym_id == mStudio.gym_id } != null

        if (isGymOwner) {
            clMembers.show()
            clCoaches.show()
            tvScheduleHeading.setText(R.string.text_schedule)
            tvScheduleActivityZeroStateMessage.setText(R.string.text_schedule_activity_zero_state_message_for_gym_owner)
        } else {
            // invisible rather than hide is used here, so the member and coach panels keep their
            // layout space for non-owners.
            clMembers.invisible()
            clCoaches.invisible()
            tvScheduleHeading.setText(R.string.text_my_schedule)
            tvScheduleActivityZeroStateMessage.setText(R.string.text_schedule_activity_zero_state_message_for_coach)
        }

        initOngoingActivityRecyclerView()
        initScheduleActivityRecyclerView()


        // Any linked_status other than 1 shows the not-approved message, and no dashboard data is
        // requested.
        if (mStudio.linked_status != 1) {
            tvScheduleHeading.hide()
            btnRefresh.hide()
            tvNotApprovedMessage.show()
        } else {
            tvScheduleHeading.show()
            btnRefresh.hide()
            tvNotApprovedMessage.hide()
            getDashboardData()
        }
    }


    private fun initOngoingActivityRecyclerView() {
        // The ongoing list uses adapter type 1, and onActivityItemGetFocused relies on this value.
        mOngoingActivitiesAdapter =
            TvActivityListAdapter(isGymOwner, 1)
        mOngoingActivitiesAdapter.setListener(this)
        val itemHorizontalMargin =
            resources.getDimensionPixelSize(R.dimen.activity_list_adapter_item_offset)
        rvOngoingActivities.layoutManager = object :
            LinearLayoutManager(requireContext(), HORIZONTAL, false) {

            // Each item's width is forced to a third of the list width minus the margin on both
            // sides. For example, with a width of 1920 and a margin of 16, this gives 1920/3 - 32
            // = 608. Returning true accepts the adjusted params.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {

                val screenWidth = this.width
                lp.width = (screenWidth / LIST_COLUMNS) - (itemHorizontalMargin * 2)
                return true
            }
        }
        val itemDecoration =
            ItemOffsetDecoration(requireContext(), R.dimen.activity_list_adapter_item_offset)
        rvOngoingActivities.addItemDecoration(itemDecoration)
        rvOngoingActivities.adapter = mOngoingActivitiesAdapter

        setOngoingListObserver()
    }

    private fun initScheduleActivityRecyclerView() {
        // The schedule grid uses adapter type 0.
        mScheduleActivitiesAdapter = TvActivityListAdapter(
            isGymOwner,
            0
        )
        mScheduleActivitiesAdapter.setListener(this)

        rvScheduleActivities.layoutManager = GridLayoutManager(requireContext(), LIST_COLUMNS)
        val itemDecoration =
            ItemOffsetDecoration(requireContext(), R.dimen.activity_list_adapter_item_offset)
        rvScheduleActivities.addItemDecoration(itemDecoration)
        rvScheduleActivities.adapter = mScheduleActivitiesAdapter


        setScheduleListObserver()
    }

    private fun getDashboardData() {
        // The second argument is true for coaches and false for gym owners.
        viewModel?.getListActivities(mStudio.gym_id, !isGymOwner)
    }

    override fun showProgressBar() {
        progressBar.show()
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    override fun refreshRemainingTime(remainingTimeText: String) {
        // The text is the localised auto-refresh prefix, a space, and then the remaining time from
        // the view model.
        val refreshText = StringBuilder().apply {
            append(getString(R.string.text_auto_refresh_in))
            append(" ")
            append(remainingTimeText)
        }.toString()

        tvRefreshIn.text = refreshText
    }

    private fun setScheduleListObserver() {
        viewModel?.scheduleActivitiesLiveData?.observe(this,
            Observer { mData ->

                setDashboardData(mData)

                mData.list.let {
                    // A null or empty list hides the grid and shows the zero-state text chosen in
                    // setUserInfo.
                    if (it.isNullOrEmpty()) {
                        rvScheduleActivities.hide()
                        tvScheduleActivityZeroStateMessage.show()
                    } else {
                        rvScheduleActivities.show()
                        tvScheduleActivityZeroStateMessage.hide()
                        mScheduleActivitiesAdapter.data = it
                    }
                }
            })
    }

    private fun setOngoingListObserver() {
        viewModel?.ongoingActivitiesLiveData?.observe(this,
            Observer { mData ->

                setDashboardData(mData)

                mData.list.let {
                    // With no ongoing activities, both the heading and the list are hidden, rather
                    // than showing a zero-state message.
                    if (it.isNullOrEmpty()) {
                        tvOngoing.hide()
                        rvOngoingActivities.hide()
                    } else {
                        tvOngoing.show()
                        rvOngoingActivities.show()
                        mOngoingActivitiesAdapter.data = it
                    }
                }
            })
    }

    // The observers are registered with the fragment as owner, which outlives the view. They are
    // removed here so that the next view creation does not add duplicates and old callbacks do not
    // touch views that have been destroyed.
    private fun removeObservers() {
        viewModel?.scheduleActivitiesLiveData?.removeObservers(this)
        viewModel?.ongoingActivitiesLiveData?.removeObservers(this)
    }

    // Set dashboard Data after we have valid response from api
    private fun setDashboardData(myActivitiesResponse: MyActivitiesResponse) {

        // The gym-wide figures are used for owners and the coach figures for everyone else. When
        // the chosen section is null, the counters are left unchanged.
        val dashboardData =
            if (isGymOwner) myActivitiesResponse.gymDashboardData else myActivitiesResponse.coachDashboardData

        dashboardData?.let {
            tvActivitiesCount.text = it.total_activities.toString()

            if (it.total_workout_hours != null)
                // Hours are rounded with roundToInt, so 12.6 shows as 13 and 12.5 as 13.
                tvWorkoutHours.text = it.total_workout_hours!!.roundToInt().toString()
            else
                tvWorkoutHours.text = it.total_workout_hours.toString()

            tvMemberCount.text = it.active_members.toString()
            tvCoachCount.text = it.active_coaches.toString()
        }
    }


    override fun onActivityItemClicked(activityData: ActivityData) {
        // The selected studio is attached to the item before the detail screen opens.
        activityData.updateGymInfo(mStudio)
        ActivityDetailTvActivity.startForResult(this, activityData, isGymOwner)
    }

    // Focus entered one list, so the other list forgets its last focused item
    override fun onActivityItemGetFocused(listAdapterType: Int) {
        when (listAdapterType) {
            // Type 0 is the schedule adapter's type, so focus in the schedule grid clears the
            // ongoing list's remembered position. Type 1 works the other way round.
            0 -> mOngoingActivitiesAdapter.resetLastFocusedItemPosition()
            1 -> mScheduleActivitiesAdapter.resetLastFocusedItemPosition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 is handled, and any other result is ignored apart from the super
        // call.
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Handles the case where user has started an activity, show him it's waiting screen

                    ActivityDetailTvActivity.getActivityDataFromIntent(data)?.let { updatedActivityData ->
                        activityFragmentsToActivityInteractionListener.showWaitingScreen(
                            updatedActivityData
                        )
                    }

                } else {
                    // Any result other than OK reloads both lists, since the activity may have
                    // changed on the detail screen.
                    getDashboardData()
                }
            }
        }
    }


    override fun onDestroyView() {
        // The observers are removed first, then the view model stops calling back into this
        // fragment, so nothing reaches the views after they are gone.
        removeObservers()
        viewModel?.detachObserver()
        super.onDestroyView()
    }


}
