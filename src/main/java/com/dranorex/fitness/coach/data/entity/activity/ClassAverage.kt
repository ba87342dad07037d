/*
 * Holds six nullable class-wide statistics, covering calories burnt and percent of max heart rate
 * (average, maximum and minimum of each), filled from JSON by Gson through the SerializedName keys
 * and passed between Android components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and the private parcel constructor reads them back in that same order. The
 * platform rebuilds instances through CREATOR. The write order and the read order must stay in
 * step, because adding or moving a field on one side only would shift every later read.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ClassAverage(

        @SerializedName("avg_calories_burnt")
        var avg_calories_burnt: Double?,

        @SerializedName("max_calories_burnt")
        var max_calories_burnt: Double?,

        @SerializedName("min_calories_burnt")
        var min_calories_burnt: Double?,

        @SerializedName("avg_of_max_heart_rate_percent")
        var avg_of_max_heart_rate_percent: Double?,

        @SerializedName("max_of_max_heart_rate_percent")
        var max_of_max_heart_rate_percent: Double?,

        @SerializedName("min_of_max_heart_rate_percent")
        var min_of_max_heart_rate_percent: Double?

) : Parcelable {
    // Each nullable value is preceded by an int presence flag (1 = present, 0 = null)
    private constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null) {
    }

    /**
     * Each property is copied into a local val first because Kotlin cannot smart-cast a mutable
     * var to Double after the null check. For example, avg_calories_burnt = 450.5 and
     * max_calories_burnt = null are written as int 1, double 450.5, int 0, followed by the flag
     * for min_calories_burnt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val avg_calories_burnt = this.avg_calories_burnt
        if (avg_calories_burnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avg_calories_burnt)
        } else {
            parcel.writeInt(0)
        }
        val max_calories_burnt = this.max_calories_burnt
        if (max_calories_burnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(max_calories_burnt)
        } else {
            parcel.writeInt(0)
        }
        val min_calories_burnt = this.min_calories_burnt
        if (min_calories_burnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(min_calories_burnt)
        } else {
            parcel.writeInt(0)
        }
        val avg_of_max_heart_rate_percent = this.avg_of_max_heart_rate_percent
        if (avg_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avg_of_max_heart_rate_percent)
        } else {
            parcel.writeInt(0)
        }
        val max_of_max_heart_rate_percent = this.max_of_max_heart_rate_percent
        if (max_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(max_of_max_heart_rate_percent)
        } else {
            parcel.writeInt(0)
        }
        val min_of_max_heart_rate_percent = this.min_of_max_heart_rate_percent
        if (min_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(min_of_max_heart_rate_percent)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which is the field
     * the Parcelable machinery looks up to recreate this class.
     */
    companion object CREATOR : Parcelable.Creator<ClassAverage> {
        override fun createFromParcel(parcel: Parcel): ClassAverage {
            return ClassAverage(parcel)
        }

        /**
         * The array starts with every slot null, as the Array<ClassAverage?> type allows.
         */
        override fun newArray(size: Int): Array<ClassAverage?> {
            return arrayOfNulls(size)
        }
    }

}
