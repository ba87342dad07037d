/*
 * Wraps a JSON "logos" array of ActivityLogo entries and is Parcelable like each entry. The
 * constructor defaults the list to empty.
 */
package com.dranorex.fitness.coach.data.entity.activity.logo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityLogoResponse(
    @SerializedName("logos")
    val logos:ArrayList<ActivityLogo> = arrayListOf()
):Parcelable
