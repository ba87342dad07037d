/*
 * Wraps an optional activity link from JSON and makes it Parcelable, so writeToParcel and Creator
 * must agree on the single nullable string they exchange.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ActivityLinkResponse(
    @SerializedName("activity_link") val activity_link: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity_link)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivityLinkResponse> {
        override fun createFromParcel(parcel: Parcel): ActivityLinkResponse {
            return ActivityLinkResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<ActivityLinkResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityLinkResponse> = Creator()
    }
}
