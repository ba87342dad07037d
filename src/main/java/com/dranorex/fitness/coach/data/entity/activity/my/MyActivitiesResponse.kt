/*
 * Holds the response for the user's own activities: separate coach and gym dashboard totals, the
 * activity list and any ongoing activity.
 */
package com.dranorex.fitness.coach.data.entity.activity.my

import com.google.gson.annotations.SerializedName

/**
 * The list defaults to empty, but the other fields default to null.
 */
class MyActivitiesResponse(@SerializedName("coachDashboardData") val coachDashboardData: DashboardData? = null,
                           @SerializedName("gymDashboardData") val gymDashboardData: DashboardData? = null,
                           @SerializedName("list") val list: ArrayList<ActivityData>? = ArrayList(),
                           @SerializedName("ongoingActivity") val ongoingActivity: ActivityData? = null)
