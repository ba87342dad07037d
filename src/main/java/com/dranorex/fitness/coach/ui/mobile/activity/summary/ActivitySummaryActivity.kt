/*
 * Shows the summary of one activity: header info, calorie and heart-rate stats, and a board of
 * participating users. start passes the activity id as an intent extra. attachComponent injects
 * the factory, builds the view model and registers this screen as its observer. initView reads the
 * id and asks the view model for the data. setActivitySummaryData then fills the three sections,
 * and onDestroy detaches the observer.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle

import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.dranorex.fitness.coach.BaseApplication
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseActivity
import com.dranorex.fitness.coach.base.viewmodel.ViewModelProviderFactory
import com.dranorex.fitness.coach.data.entity.activity.ActivitySummaryData
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadActivityImageAllRounded
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColor
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.Utility

import javax.inject.Inject

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_summary_activity.*

@SuppressLint("SetTextI18n")
class ActivitySummaryActivity : BaseActivity<ActivitySummaryViewModel>(),
    ActivitySummaryViewModelObserver {

    companion object {
        private const val EXTRA_ACTIVITY_ID = "extra_activity_id"

        /**
         * Puts the id under EXTRA_ACTIVITY_ID, the key initView reads; without it the screen
         * closes at once.
         */
        fun start(mContext: Context, mActivityId: String) {
            val intent = Intent(mContext, ActivitySummaryActivity::class.java)
            intent.putExtra(EXTRA_ACTIVITY_ID, mActivityId)
            mContext.startActivity(intent)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProviderFactory


    override fun getLayout() = R.layout.activity_summary_activity

    override fun attachComponent() {
        super.attachComponent()
        BaseApplication.appComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            ActivitySummaryViewModel::class.java
        )
        // The view model reports progress and the loaded summary back through this observer
        // registration.
        viewModel?.attachObserver(this)
    }


    override fun initView(savedInstanceState: Bundle?) {
        val mActivityId = intent?.getStringExtra(EXTRA_ACTIVITY_ID)
        // A missing or empty id finishes the screen before the back button, title or data request
        // are set up.
        if (mActivityId.isNullOrEmpty()) {
            finish()
            return
        }

        ivBack.setOnClickListener {
            finish()
        }
        tvTitle.setText(R.string.text_overview)
        // viewModel is used with a safe call, so no request is made if it has not been set.
        viewModel?.getActivitySummaryData(mActivityId)
    }


    override fun showProgressBar() {
        progressBar.show()
    }

    override fun hideProgressBar() {
        progressBar.hide()
    }

    override fun setActivitySummaryData(activitySummaryData: ActivitySummaryData) {
        // The main layout is revealed only once data arrives; the three fillers below each read
        // their own part of the summary.
        clMainLayout.show()

        setActivityInfo(activitySummaryData)
        setStatsData(activitySummaryData)
        setBoardData(activitySummaryData)
    }

    private fun setActivityInfo(activitySummaryData: ActivitySummaryData) {
        val classSummary = activitySummaryData.class_summary

        ivStudio.loadActivityImageAllRounded(classSummary?.activity_logo_thumb,
            R.dimen.dimen_5dp)

        val durationText: String =
            (classSummary?.duration_in_minutes ?: 0.0).formatDuration()
        val activityTypeText = Utility.getActivityTypesDisplayText(classSummary?.activity_types)
        // The " | " separator and the type text are appended only when the type text is non-empty;
        // otherwise the duration stands alone.
        tvDurationAndType.text =
            durationText + if (activityTypeText.isNullOrEmpty()) "" else " | $activityTypeText"

        tvActivityName.text = classSummary?.name ?: ""

        val coachName =
            "${classSummary?.first_name.orEmpty()} ${classSummary?.last_name.orEmpty()}".trim()
        // gym_name is nullable, so a null gym name becomes an empty string before concatenation.
        tvGymNameAndCoachName.text =
            classSummary?.gym_name.orEmpty() + if (coachName.isEmpty()) "" else ", ${coachName.toCamelCase()}"

        val startedAt = classSummary?.started_at ?: ""
        // An absent start time shows as empty text instead of being passed to formatDate, whose
        // input must match the yyyy-MM-dd'T'HH:mm:ss pattern.
        val dateAndTime: String = if (startedAt.isNotEmpty()) {
            startedAt.formatDate("yyyy-MM-dd'T'HH:mm:ss",
                "EEE dd MMMM hh:mma",
                true)
        } else {
            ""
        }
        tvDateAndTime.text = dateAndTime
    }

    private fun setStatsData(activitySummaryData: ActivitySummaryData) {
        val classSummary = activitySummaryData.class_summary

        // Calories
        tvCalorieAvg.text = classSummary?.avg_calories_burnt.let {
            if ((it?.roundToInt() ?: 0) > 0) {
                it?.roundToInt().toString()
            } else {
                "- - -"
            }
        }
        tvCalorieMax.text = classSummary?.max_calories_burnt.let {
            if ((it?.roundToInt() ?: 0) > 0) {
                it?.roundToInt().toString()
            } else {
                "- - -"
            }
        }
        tvCalorieMin.text = classSummary?.min_calories_burnt.let {
            if ((it?.roundToInt() ?: 0) > 0) {
                it?.roundToInt().toString()
            } else {
                "- - -"
            }
        }

        // Heart Rate Percent
        tvHeartAvg.setHeartBeatPercentageTextColor(classSummary?.avg_of_max_heart_rate_percent)
        tvHeartMax.setHeartBeatPercentageTextColor(classSummary?.max_of_max_heart_rate_percent)
        tvHeartMin.setHeartBeatPercentageTextColor(classSummary?.min_of_max_heart_rate_percent)

        // HeartIcon Icon Tint
        val heartRatePercentColor = HeartbeatUtill.getHeartBeatPercentageColor(
            this@ActivitySummaryActivity,
            classSummary?.avg_of_max_heart_rate_percent?.roundToInt() ?: 0
        )
        ImageViewCompat.setImageTintList(ivHeart, ColorStateList.valueOf(heartRatePercentColor))
    }

    private fun setBoardData(activitySummaryData: ActivitySummaryData) {
        val summaryBoardAdapter = ActivitySummaryBoardAdapter()
        summaryBoardAdapter.setListener(object :
            ActivitySummaryBoardAdapter.ActivitySummaryBoardItemClickListener {
            override fun onActivitySummaryBoardItemClick(activityUsers: ActivityUsers) {
                UserActivitySummaryDialogFragment.newInstance(activityUsers)
                    .show(supportFragmentManager, "UserActivitySummaryDialogFragment")
            }
        })

        // The board is laid out as a four-column grid.
        rvBoard.layoutManager = GridLayoutManager(this, 4)
        rvBoard.adapter = summaryBoardAdapter

        val boardListItem: ArrayList<ActivityUsers>? = activitySummaryData.usersInActivity
        var memberCount = 0
        // A null or empty user list hides the board and leaves the member count at 0.
        if (boardListItem.isNullOrEmpty()) {
            rvBoard.hide()
        } else {
            rvBoard.show()
            memberCount = boardListItem.size

            summaryBoardAdapter.setData(boardListItem)
        }
        // The member count shown is the size of usersInActivity, so it always matches the number
        // of board items.
        tvMemberCount.text = memberCount.toString()
    }

    override fun onDestroy() {
        // The observer is detached before super.onDestroy so the view model stops calling back
        // into this destroyed screen.
        viewModel?.detachObserver()
        super.onDestroy()
    }
}
