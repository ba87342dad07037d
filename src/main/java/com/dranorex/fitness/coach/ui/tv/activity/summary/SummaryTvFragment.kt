/*
 * Shows an end-of-class summary on a TV screen: studio and coach details, date, duration, calorie
 * and heart-rate figures, and a grid of the members who took part. attachComponent runs first and
 * sets up the injected factory, the host listener, the view model, the activity id from the
 * arguments and the selected studio. initView then starts a two-minute return-to-dashboard timer,
 * builds the grid and asks the view model for data, which comes back through
 * setActivitySummaryData. With more than 20 members, a handler runnable pages the grid every 10
 * seconds until onDestroyView cancels both timers and detaches the observer.
 */
package com.dranorex.fitness.coach.ui.tv.activity.summary

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseFragment
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadGymLogo
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColor
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.activity.ActivityFragmentsToActivityInteractionListener
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.ItemOffsetDecoration
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Implements the view model's observer interface, so the view model calls setActivitySummaryData
 * on this fragment directly once the summary has loaded.
 */
class SummaryTvFragment : BaseFragment<SummaryTvViewModel>(), SummaryBoardTvAdapter.SummaryBoardOnItemClickListener,
    SummaryTvViewModelObserver {

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory
    /**
     * The host activity, used for every navigation out of this screen: dashboard, logout and the
     * timeout.
     */
    private lateinit var activityFragmentsToActivityInteractionListener: ActivityFragmentsToActivityInteractionListener

    /**
     * Filled from the ARG_ACTIVITY_ID argument that getInstance puts in the bundle, and read in
     * initView and getActivitySummaryData.
     */
    private lateinit var activityId: String
    private lateinit var boardScrollerRunnable: Runnable
    private lateinit var waitingRoomRunnable: Runnable
    private lateinit var boardAdapter: SummaryBoardTvAdapter
    private lateinit var boardScrollerHandler: Handler
    private lateinit var waitingRoomHandler: Handler
    private lateinit var studio: Studio
    /**
     * Keeps startAutoScroll from posting the runnable twice; two posted copies would each
     * reschedule themselves, and the grid would scroll twice per period.
     */
    private var isAutoScrollRunning = false

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        // When a context exists but does not implement the listener interface, attachComponent
        // throws at once rather than failing later on a navigation call.
        if (context is ActivityFragmentsToActivityInteractionListener) {
            activityFragmentsToActivityInteractionListener =
                context as ActivityFragmentsToActivityInteractionListener
        } else {
            context?.let {
                throw RuntimeException(this::class.java.simpleName + " must implement ActivityFragmentsToActivityInteractionListener")
            }
        }
        // The view model is scoped to this fragment; the observer attached here is removed again
        // in onDestroyView.
        this.viewModel = ViewModelProvider(this, viewModelFactory).get(SummaryTvViewModel::class.java)
        this.viewModel?.attachObserver(this)
        this.arguments?.let { bundle ->
            activityId = bundle.getString(ARG_ACTIVITY_ID, null)
        }
        // The studio is only used as fallback content when the summary has no class_summary.
        studio = getSelectedGym()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_tv_summary
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // An empty id goes straight back to the dashboard; the early return skips the timer and
        // grid setup, which is why the teardown code checks isInitialized first.
        if (activityId.isEmpty()) {
            activityFragmentsToActivityInteractionListener.showDashboard()
            return
        }

        //waiting room redirection handler start
        waitingRoomHandler = Handler(Looper.getMainLooper())
        // When the timer fires, the screen returns to the dashboard whether or not the user has
        // done anything here.
        waitingRoomRunnable = Runnable {
            activityFragmentsToActivityInteractionListener.showDashboard()
        }
        waitingRoomHandler.postDelayed(waitingRoomRunnable, WAITING_ROOM_REDIRECTION_TIME)
        //waiting room redirection handler end

        initBoardAdapter()
        requireView().findViewById<Button>(R.id.btnLogout).setOnClickListener {
            activityFragmentsToActivityInteractionListener.onLogoutClicked()
        }
        requireView().findViewById<Button>(R.id.btnDashboard).setOnClickListener {
            activityFragmentsToActivityInteractionListener.showDashboard()
        }
        // Gives the dashboard button focus at the start, so a TV remote's D-pad has a starting
        // point.
        requireView().findViewById<Button>(R.id.btnDashboard).requestFocus()
        // The request comes after initBoardAdapter because setActivitySummaryData hands the
        // members to boardAdapter.
        getActivitySummaryData()
    }

    private fun initBoardAdapter() {
        boardAdapter = SummaryBoardTvAdapter()
        boardAdapter.setListener(this)
        boardAdapter.setHasStableIds(true)
        // Five columns per row, so the completely visible positions used by the scroller cover
        // whole rows of members.
        val layoutManager = GridLayoutManager(requireContext(), 5)
        requireView().findViewById<RecyclerView>(R.id.rvBoard).layoutManager = layoutManager
        val itemDecoration =
            ItemOffsetDecoration(requireContext(), R.dimen.board_adapter_item_offset)
        requireView().findViewById<RecyclerView>(R.id.rvBoard).addItemDecoration(itemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rvBoard).adapter = boardAdapter
        boardScrollerHandler = Handler(Looper.getMainLooper())
        boardScrollerRunnable = Runnable {
            // The runnable reschedules itself before it does any work, so the loop keeps running
            // even if the scroll logic below throws.
            boardScrollerHandler.postDelayed(
                boardScrollerRunnable,
                BOARD_SCROLL_TIME
            )
            try {
                val adapter: RecyclerView.Adapter<*> =
                    requireView().findViewById<RecyclerView>(R.id.rvBoard).adapter!!
                val itemCount = adapter.itemCount
                if (itemCount > AUTO_SCROLL_ENABLE_COUNT) { //Auto Scroll if item size more then AUTO_SCROLL_ENABLE_COUNT
                    // These are item positions, not row numbers. With 5 columns and items 0 to 19
                    // fully visible, first is 0 and last is 19.
                    val firstVisibleRow = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleRow = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisibleRow < itemCount - 1) {
                        // Jumps ahead by about one screen: first 0 and last 19 give 19 + 19 = 38.
                        // With 50 items that is below 49, so the grid scrolls to 38; with 30 items
                        // it scrolls to the last item, 29.
                        val nextRow = lastVisibleRow + (lastVisibleRow - firstVisibleRow)
                        if (nextRow < itemCount - 1) {
                            requireView().findViewById<RecyclerView>(R.id.rvBoard)
                                .smoothScrollToPosition(nextRow)
                        } else {
                            requireView().findViewById<RecyclerView>(R.id.rvBoard)
                                .smoothScrollToPosition(itemCount - 1)
                        }
                    } else {
                        // Once the last item is fully visible, the board goes back to the top,
                        // unless it is already there, so the paging repeats in a cycle.
                        if (firstVisibleRow != 0) {
                            requireView().findViewById<RecyclerView>(R.id.rvBoard)
                                .smoothScrollToPosition(0)
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors such as requireView failing after the view is gone are only printed; the
                // next tick is already posted.
                e.printStackTrace()
            }
        }
    }

    private fun getActivitySummaryData() {
        viewModel?.getActivitySummaryData(activityId)
    }

    override fun setActivitySummaryData(activitySummaryData: ActivitySummaryData) {
        // The main layout is shown only once data has arrived.
        requireView().findViewById<LinearLayout>(R.id.llMainLayout).show()
        val classSummary = activitySummaryData.class_summary
        if (classSummary != null) {
            //studio info
            requireView().findViewById<ImageView>(R.id.ivStudio).loadGymLogo(classSummary.logo_thumb)
            requireView().findViewById<TextView>(R.id.tvGymName).text =
                classSummary.gym_name
            //activity info
            val activityType =
                classSummary.activity_types?.let { TextUtils.join(",", it) } + " | " + classSummary.name
            requireView().findViewById<TextView>(R.id.tvActivityTypeAndActivityName).text =
                activityType
            // Marking the view as selected lets it run a marquee, if its layout sets one, for long
            // type and name text.
            requireView().findViewById<TextView>(R.id.tvActivityTypeAndActivityName).isSelected =
                true
            // Parses the ISO-style timestamp and shows the weekday, day, full month name and
            // 12-hour time with AM or PM; a null or empty value leaves the field blank.
            val actualDate =
                if (classSummary.started_at.isNullOrEmpty()) ""
                else classSummary.started_at!!.formatDate(
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "EEE dd MMMM hh:mma", true
                )
            requireView().findViewById<TextView>(R.id.tvActivityDateTime).text = actualDate
            //coach info
            requireView().findViewById<ImageView>(R.id.ivCoach)
                .loadProfilePic(classSummary.profile_pic_thumb)
            val coachName =
                classSummary.first_name?.toCamelCase() + " " + classSummary.last_name?.toCamelCase()
            requireView().findViewById<TextView>(R.id.tvCoachName).text = coachName

            //summary info
            requireView().findViewById<TextView>(R.id.tvDuration).text =
                classSummary.duration_in_minutes.formatDuration()

            //Calories Info
            requireView().findViewById<TextView>(R.id.tvCalorieAvg).text =
                classSummary.avg_calories_burnt?.let {
                    // Calories are rounded to the nearest whole number, e.g. 245.6 gives "246". A
                    // value that rounds to 0 or less, such as 0.4, and a null value both show "- -
                    // -".
                    if (it.roundToInt() > 0) it.roundToInt().toString()
                    else "- - -"
                } ?: "- - -"
            requireView().findViewById<TextView>(R.id.tvCalorieMax).text =
                classSummary.max_calories_burnt?.let {
                    if (it.roundToInt() > 0) it.roundToInt().toString()
                    else "- - -"
                } ?: "- - -"
            requireView().findViewById<TextView>(R.id.tvCalorieMin).text =
                classSummary.min_calories_burnt?.let {
                    if (it.roundToInt() > 0) it.roundToInt().toString()
                    else "- - -"
                } ?: "- - -"

            //HeartBeat Info
            requireView().findViewById<TextView>(R.id.tvHeartAvg)
                .setHeartBeatPercentageTextColor(classSummary.avg_of_max_heart_rate_percent)
            requireView().findViewById<TextView>(R.id.tvHeartMax)
                .setHeartBeatPercentageTextColor(classSummary.max_of_max_heart_rate_percent)
            requireView().findViewById<TextView>(R.id.tvHeartMin)
                .setHeartBeatPercentageTextColor(classSummary.min_of_max_heart_rate_percent)
            // The heart icon's tint follows the average percentage of maximum heart rate, rounded;
            // a null average is passed as 0.
            HeartbeatUtill.getHeartBeatPercentageColor(
                requireContext(), classSummary.avg_of_max_heart_rate_percent?.roundToInt() ?: 0
            ).let { color ->
                ImageViewCompat.setImageTintList(
                    requireView().findViewById<ImageView>(R.id.ivHeart),
                    ColorStateList.valueOf(color)
                )
            }
        } else {
            // Without a class summary, the selected studio fills the header, and placeholders such
            // as "---" (with no spaces, unlike "- - -" above) and "0 Min" fill the stats.
            requireView().findViewById<ImageView>(R.id.ivStudio).loadGymLogo(studio.logo_thumb)
            requireView().findViewById<TextView>(R.id.tvGymName).text = studio.name
            requireView().findViewById<TextView>(R.id.tvActivityDateTime).text = ""
            requireView().findViewById<ImageView>(R.id.ivCoach).loadProfilePic("")
            // In this branch the coach name field shows the studio name.
            requireView().findViewById<TextView>(R.id.tvCoachName).text = studio.name
            requireView().findViewById<TextView>(R.id.tvDuration).text = "0 Min"
            requireView().findViewById<TextView>(R.id.tvCalorieAvg).text = "---"
            requireView().findViewById<TextView>(R.id.tvCalorieMax).text = "---"
            requireView().findViewById<TextView>(R.id.tvCalorieMin).text = "---"
            requireView().findViewById<TextView>(R.id.tvHeartAvg)
                .setHeartBeatPercentageTextColor(null)
            requireView().findViewById<TextView>(R.id.tvHeartMax)
                .setHeartBeatPercentageTextColor(null)
            requireView().findViewById<TextView>(R.id.tvHeartMin)
                .setHeartBeatPercentageTextColor(null)
            ImageViewCompat.setImageTintList(
                requireView().findViewById<ImageView>(R.id.ivHeart),
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_CDCCCC
                    )
                )
            )
        }
        val usersInActivity: ArrayList<ActivityUsers>? = activitySummaryData.usersInActivity
        // A null or empty member list hides the grid and gives a count of 0; otherwise the adapter
        // gets the list and the count is its size.
        val usersInActivityCount = if (usersInActivity.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvBoard).hide()
            0
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvBoard).show()
            boardAdapter.setData(usersInActivity)
            usersInActivity.size
        }
        requireView().findViewById<TextView>(R.id.tvMemberCount)
            .text = usersInActivityCount.toString()
        // Auto-scroll uses the same limit of 20 as the check inside the runnable, so it only
        // starts when there are more members than that.
        if (usersInActivityCount > AUTO_SCROLL_ENABLE_COUNT) {
            startAutoScroll()
        }
    }

    override fun onSelectBoardItemClick(activityUsers: ActivityUsers) {

    }

    /**
     * The first page turn happens one BOARD_SCROLL_TIME after start. The isInitialized checks
     * cover the early return in initView, where the handler and runnable were never created.
     */
    private fun startAutoScroll() {
        if (isAutoScrollRunning) return
        if (::boardScrollerHandler.isInitialized && ::boardScrollerRunnable.isInitialized) {
            isAutoScrollRunning = true
            boardScrollerHandler.postDelayed(boardScrollerRunnable, BOARD_SCROLL_TIME)
        }
    }

    /**
     * Removes any pending tick; because the runnable posts itself again only when it runs, this
     * ends the loop.
     */
    private fun stopAutoScroll() {
        if (!isAutoScrollRunning) return
        if (::boardScrollerHandler.isInitialized && ::boardScrollerRunnable.isInitialized) {
            isAutoScrollRunning = false
            boardScrollerHandler.removeCallbacks(boardScrollerRunnable)
        }
    }

    override fun onDestroyView() {
        // Both timers are cancelled before the view goes away, so no pending callback scrolls or
        // navigates from a destroyed view.
        stopAutoScroll()
        if (::waitingRoomHandler.isInitialized && ::waitingRoomRunnable.isInitialized) {
            waitingRoomHandler.removeCallbacks(waitingRoomRunnable)
        }
        // Detaching here stops the view model from calling setActivitySummaryData, which uses
        // requireView, after the view is destroyed.
        viewModel?.detachObserver()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ACTIVITY_ID = "arg_activity_id"
        const val TAG = "SummaryFragment"
        /**
         * Time between page turns, in milliseconds: 10 seconds.
         */
        private const val BOARD_SCROLL_TIME = 10000L
        private const val AUTO_SCROLL_ENABLE_COUNT = 20
        private const val THOUSAND = 1000
        /**
         * 2 * 60 * 1000 = 120,000 ms, so the screen returns to the dashboard after two minutes.
         */
        private val WAITING_ROOM_REDIRECTION_TIME = 2 * 60 * THOUSAND.toLong()

        /**
         * Creating the fragment here is what sets the argument that attachComponent reads into
         * activityId.
         */
        fun getInstance(activityId: String): SummaryTvFragment {
            val args = bundleOf(ARG_ACTIVITY_ID to activityId)
            val fragment = SummaryTvFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
