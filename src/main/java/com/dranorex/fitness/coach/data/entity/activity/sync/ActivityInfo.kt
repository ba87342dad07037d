/*
 * Holds the activity status string carried in a sync response.
 */
package com.dranorex.fitness.coach.data.entity.activity.sync

import com.google.gson.annotations.SerializedName

data class ActivityInfo(@SerializedName("activity_status") var activity_status: String?)
