/*
 * Holds one named piece of equipment and whether it is required, read from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package com.dranorex.fitness.coach.data.entity.room

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EquipmentsRequired(
    @SerializedName("name")
    var name: String?,

    @SerializedName("isRequired")
    var isRequired: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Nullable flag: 1 followed by the value when present, a single 0 when null
        val isRequired = isRequired
        if (isRequired != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isRequired) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EquipmentsRequired> {
        /**
         * Reads the fields in the order writeToParcel wrote them: the name, then a flag int, and
         * only when that flag is nonzero a second int whose nonzero value means true, so true,
         * false and null each survive the round trip.
         */
        override fun createFromParcel(parcel: Parcel): EquipmentsRequired {
            return EquipmentsRequired(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<EquipmentsRequired?> {
            return arrayOfNulls(size)
        }
    }
}
