/*
 * Gson-mapped dashboard totals: counts of coaches, members and activities, plus workout hours.
 */
package com.dranorex.fitness.coach.data.entity.activity.my

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to zero.
 */
data class DashboardData(@SerializedName("active_coaches") val active_coaches: Int? = 0,
                         @SerializedName("active_members") var active_members: Int? = 0,
                         @SerializedName("total_activities") var total_activities: Int? = 0,
                         @SerializedName("total_workout_hours") var total_workout_hours: Double? = 0.0) {


}
