/*
 * Holds six nullable count fields parsed by Gson from the JSON keys of the same names, and lets
 * them travel between Android components as a Parcelable. writeToParcel writes each field in
 * declaration order as a presence flag followed by the value. CREATOR.createFromParcel reads that
 * same sequence back and passes it to the constructor by position. Both methods must therefore
 * keep the same field order.
 */
package com.dranorex.fitness.coach.data.entity.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Each count defaults to 0 when the argument is omitted, while null stays a separate value that
 * the parcel format preserves.
 */
class Statistics(

    @SerializedName("approved_count")
    val approved_count: Int? = 0,

    @SerializedName("pending_count")
    val pending_count: Int? = 0,

    @SerializedName("status_count")
    val status_count: Int? = 0,

    @SerializedName("in_last_7_days")
    val in_last_7_days: Int? = 0,

    @SerializedName("in_last_15_days")
    val in_last_15_days: Int? = 0,

    @SerializedName("in_last_30_days")
    val in_last_30_days: Int? = 0

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
        if (approved_count != null) {
            parcel.writeInt(1)
            parcel.writeInt(approved_count)
        } else {
            parcel.writeInt(0)
        }
        if (pending_count != null) {
            parcel.writeInt(1)
            parcel.writeInt(pending_count)
        } else {
            parcel.writeInt(0)
        }
        if (status_count != null) {
            parcel.writeInt(1)
            parcel.writeInt(status_count)
        } else {
            parcel.writeInt(0)
        }
        if (in_last_7_days != null) {
            parcel.writeInt(1)
            parcel.writeInt(in_last_7_days)
        } else {
            parcel.writeInt(0)
        }
        if (in_last_15_days != null) {
            parcel.writeInt(1)
            parcel.writeInt(in_last_15_days)
        } else {
            parcel.writeInt(0)
        }
        if (in_last_30_days != null) {
            parcel.writeInt(1)
            parcel.writeInt(in_last_30_days)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Statistics> {
        /**
         * Each argument reads a flag first and reads the value only when the flag is non-zero, so
         * a null count, written as a single 0, uses up one int and keeps the later fields aligned.
         */
        override fun createFromParcel(parcel: Parcel): Statistics {
            return Statistics(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Statistics?> {
            return arrayOfNulls(size)
        }
    }

}
