/*
 * Holds one gym's identity, logo links, address and membership data, with each property bound to a
 * JSON key for Gson through SerializedName. It is Parcelable so an instance can be flattened into
 * an Android Parcel and rebuilt. writeToParcel and Creator.createFromParcel must handle the fields
 * in the same order. CREATOR exposes the Creator so the framework can rebuild instances.
 */
package com.dranorex.fitness.coach.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only gym_id and name are non-null; every other property may be absent and is stored as null.
 */
data class Studio(
        @SerializedName("gym_id")
        var gym_id: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("logo_original")
        var logo_original: String?,
        @SerializedName("logo_thumb")
        var logo_thumb: String?,
        @SerializedName("street")
        var street: String?,
        @SerializedName("suite_number")
        var suite_number: String?,
        @SerializedName("city")
        var city: String?,
        @SerializedName("state")
        var state: String?,
        @SerializedName("state_code")
        var state_code: String?,
        @SerializedName("country")
        var country: String?,
        @SerializedName("zip_code")
        var zip_code: String?,
        @SerializedName("membership_code")
        var membership_code: String?,
        @SerializedName("linked_status")
        var linked_status: Int?
) : Parcelable {

    /**
     * Writes the twelve strings in declaration order and then linked_status. Any added, removed or
     * reordered field must be changed in createFromParcel as well.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gym_id)
        parcel.writeString(name)
        parcel.writeString(logo_original)
        parcel.writeString(logo_thumb)
        parcel.writeString(street)
        parcel.writeString(suite_number)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(state_code)
        parcel.writeString(country)
        parcel.writeString(zip_code)
        parcel.writeString(membership_code)
        // Presence flag followed by the value when linked_status is set
        val linkedStatus = linked_status
        // For example, a linked_status of 3 writes 1 and then 3, while null writes only 0. The
        // reader then knows whether a second int follows.
        if (linkedStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(linkedStatus)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Studio> {
        override fun createFromParcel(parcel: Parcel): Studio {
            // Reads in write order; the !! on the first two reads holds because writeToParcel
            // always writes non-null gym_id and name.
            return Studio(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * Returns a null-filled array of the requested size for the framework to populate.
         */
        override fun newArray(size: Int): Array<Studio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Studio> = Creator()
    }

}
