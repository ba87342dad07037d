/*
 * Holds one user's calories burnt, heart rate and percentage of maximum heart rate, keyed by
 * snake_case JSON names for Gson.
 */
package com.dranorex.fitness.coach.data.entity.activity

import com.google.gson.annotations.SerializedName

data class ActivityBoardDataLocal(
    @SerializedName("user_id")
    val user_id: String,
    @SerializedName("calories_burnt")
    var calories_burnt: Double? = 0.0,
    @SerializedName("heartrate")
    var heartrate: Int = 0,
    @SerializedName("max_heart_rate_percent")
    var max_heart_rate_percent: Double? = 0.0
)
