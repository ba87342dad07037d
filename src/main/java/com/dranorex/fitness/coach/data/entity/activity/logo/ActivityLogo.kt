/*
 * Holds one activity logo's key and URL, read from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.dranorex.fitness.coach.data.entity.activity.logo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityLogo(@SerializedName("Key")
                        val Key:String? = "",
                        @SerializedName("url")
                        val url:String? = "") : Parcelable
