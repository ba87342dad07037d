/*
 * Shows one participant's summary, built from an ActivityUsers value passed in the arguments.
 * Shared extensions do the formatting: camel-cased name, rounded calories, and heart-rate
 * percentages coloured by setHeartBeatPercentageTextColor. The line chart comes from
 * heart_rate_graph and the per-zone text from orange_theory_graph.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.base.view.BaseDialogFragment
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.formattedCalorie
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColor
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.ui.mobile.customview.CustomLineChart
import kotlin.math.roundToInt

/**
 * One member's result in an activity: calories, heart-rate figures, the heart-rate graph (one
 * point a minute) and the minutes spent in each heart-rate zone.
 */
class UserActivitySummaryDialogFragment : BaseDialogFragment() {

    companion object {
        private const val ARG_ACTIVITY_USER = "arg_activity_user"
        /**
         * Fixed top of the chart's vertical scale, passed to setValues.
         */
        private const val GRAPH_MAX_HEART_RATE = 200

        fun newInstance(activityUsers: ActivityUsers) = UserActivitySummaryDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_ACTIVITY_USER, activityUsers) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fragment_user_activity_summary, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument returns at once, so no field is filled and the close button gets no
        // listener.
        val user = requireArguments().getParcelable<ActivityUsers>(ARG_ACTIVITY_USER) ?: return
        view.findViewById<ImageView>(R.id.ivUserImage).loadProfilePic(user.profile_pic_thumb)
        view.findViewById<TextView>(R.id.tvName).text =
            "${user.first_name?.toCamelCase() ?: ""} ${user.last_name?.toCamelCase() ?: ""}".trim()
        view.findViewById<TextView>(R.id.tvCalories).text = user.calories_burnt.formattedCalorie()
        view.findViewById<TextView>(R.id.tvHeartAvg).setHeartBeatPercentageTextColor(user.avg_of_max_heart_rate_percent)
        view.findViewById<TextView>(R.id.tvHeartMax).setHeartBeatPercentageTextColor(user.max_of_max_heart_rate_percent)
        view.findViewById<TextView>(R.id.tvHeartMin).setHeartBeatPercentageTextColor(user.min_of_max_heart_rate_percent)
        // Each graph entry becomes one point. An entry with a null average keeps its slot but is
        // flagged absent with value 0, so later points stay at their positions.
        val points = ArrayList(user.heart_rate_graph.orEmpty().map {
            CustomLineChart.DataPoints(it.avg_heart_rate != null, it.avg_heart_rate?.roundToInt() ?: 0)
        })
        // points.size is passed alongside the list, so the count given to the chart always matches
        // the points supplied.
        view.findViewById<CustomLineChart>(R.id.lineChart).setValues(points, GRAPH_MAX_HEART_RATE, points.size)
        // All six zones are listed in order, numbered 1 to 6 through i + 1, with null minutes
        // shown as 0 and values rounded: a zone3 of 4.6 fills the string with 3 and 5. Without a
        // zone object the text is empty.
        view.findViewById<TextView>(R.id.tvZones).text = user.orange_theory_graph?.let { zones ->
            listOf(zones.zone1, zones.zone2, zones.zone3, zones.zone4, zones.zone5, zones.zone6)
                .mapIndexed { i, minutes -> getString(R.string.text_zone_minutes, i + 1, (minutes ?: 0.0).roundToInt()) }
                .joinToString("\n")
        } ?: ""
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
