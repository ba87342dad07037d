/*
 * Holds six nullable per-zone values, zone1 to zone6, parsed by Gson from the matching JSON keys
 * and made Parcelable. writeToParcel writes a presence flag and, when set, the double for each
 * zone in order. The private constructor reads the same six flag/value pairs in the same order,
 * and CREATOR exposes that constructor to the platform. A missing JSON key leaves the zone null,
 * which survives parceling as a lone 0 flag.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The properties are val, so an instance cannot change after Gson or the parcel constructor has
 * built it.
 */
data class OrangeTheoryGraph(

        @SerializedName("zone1")
        val zone1: Double?,

        @SerializedName("zone2")
        val zone2: Double?,

        @SerializedName("zone3")
        val zone3: Double?,

        @SerializedName("zone4")
        val zone4: Double?,

        @SerializedName("zone5")
        val zone5: Double?,

        @SerializedName("zone6")
        val zone6: Double?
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
     * Zone order here fixes the parcel layout. For example, zone1 = 12.0 and zone2 = null produce
     * int 1, double 12.0, int 0, after which the zone3 flag follows directly. The constructor
     * reads those bytes back as 12.0 and null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val zone1 = this.zone1
        if (zone1 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone1)
        } else {
            parcel.writeInt(0)
        }
        val zone2 = this.zone2
        if (zone2 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone2)
        } else {
            parcel.writeInt(0)
        }
        val zone3 = this.zone3
        if (zone3 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone3)
        } else {
            parcel.writeInt(0)
        }
        val zone4 = this.zone4
        if (zone4 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone4)
        } else {
            parcel.writeInt(0)
        }
        val zone5 = this.zone5
        if (zone5 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone5)
        } else {
            parcel.writeInt(0)
        }
        val zone6 = this.zone6
        if (zone6 != null) {
            parcel.writeInt(1)
            parcel.writeDouble(zone6)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 means no file descriptors are flagged among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling requires.
     */
    companion object CREATOR : Parcelable.Creator<OrangeTheoryGraph> {
        override fun createFromParcel(parcel: Parcel): OrangeTheoryGraph {
            return OrangeTheoryGraph(parcel)
        }

        /**
         * Every slot starts null, and the caller fills the array afterwards.
         */
        override fun newArray(size: Int): Array<OrangeTheoryGraph?> {
            return arrayOfNulls(size)
        }
    }

}
