/*
 * One point on a heart-rate graph, pairing a nullable average heart rate with a nullable time-slot
 * string. Gson parses it through the SerializedName keys, and it is parceled as a flagged double
 * followed by the string.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class HeartRateGraphPoint(
        @SerializedName("avg_heart_rate")
        val avg_heart_rate: Double?,

        @SerializedName("one_min_time_slot")
        val one_min_time_slot: String?
) : Parcelable {
    // The nullable double is preceded by an int presence flag (1 = present, 0 = null)
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString()) {
    }

    /**
     * Parcel.writeString accepts null and readString returns it, so the string needs no presence
     * flag. It must still come after the flag and double, matching the order the constructor
     * reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val avg_heart_rate = this.avg_heart_rate
        if (avg_heart_rate != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avg_heart_rate)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(one_min_time_slot)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HeartRateGraphPoint> {
        override fun createFromParcel(parcel: Parcel): HeartRateGraphPoint {
            return HeartRateGraphPoint(parcel)
        }

        override fun newArray(size: Int): Array<HeartRateGraphPoint?> {
            return arrayOfNulls(size)
        }
    }
}
