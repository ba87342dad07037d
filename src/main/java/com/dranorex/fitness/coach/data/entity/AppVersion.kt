/*
 * Parcelable version info that Gson fills from the JSON keys named in the SerializedName
 * annotations. It holds separate latest and critical version numbers, plus a title and message,
 * for the TV coach app and the other coach app.
 */
package com.dranorex.fitness.coach.data.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every field is a var, so it can be changed after parsing; waiting_room_open_before_minutes is
 * the only nullable number.
 */
@Parcelize
data class AppVersion(
    @SerializedName("android_coach_tv_latest_version")
    var android_coach_tv_latest_version: Int,
    @SerializedName("android_coach_tv_critical_version")
    var android_coach_tv_critical_version: Int,
    @SerializedName("android_coach_tv_title")
    var android_coach_tv_title: String?,
    @SerializedName("android_coach_tv_message")
    var android_coach_tv_message: String?,
    @SerializedName("android_coach_latest_version")
    var android_coach_latest_version: Int,
    @SerializedName("android_coach_critical_version")
    var android_coach_critical_version: Int,
    @SerializedName("android_coach_title")
    var android_coach_title: String?,
    @SerializedName("android_coach_message")
    var android_coach_message: String?,
    @SerializedName("waiting_room_open_before_minutes")
    var waiting_room_open_before_minutes: Int?
) : Parcelable
