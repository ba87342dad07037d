/*
 * Describes a room with its id, activity status, creator, name and count of activities done, read
 * from JSON by Gson and passed between Android components as a Parcelable whose write and read
 * orders must match field for field.
 */
package com.dranorex.fitness.coach.data.entity.room

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Room(
    @SerializedName("room_id")
    var room_id: String? = null,

    @SerializedName("activity_status")
    var activity_status: String? = null,

    @SerializedName("created_by")
    var created_by: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("activities_done")
    var activities_done: Int? = 0
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The four strings go first in constructor order; reordering them here without changing
        // createFromParcel would shift every field.
        parcel.writeString(room_id)
        parcel.writeString(activity_status)
        parcel.writeString(created_by)
        parcel.writeString(name)
        // Nullable flag: 1 followed by the value when present, a single 0 when null
        val activities_done = activities_done
        if (activities_done != null) {
            parcel.writeInt(1)
            parcel.writeInt(activities_done)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Room> {
        override fun createFromParcel(parcel: Parcel): Room {
            // The fifth argument reads the flag, then the count only if the flag is nonzero, so 1
            // then 3 gives 3 and a lone 0 gives null.
            return Room(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Room?> {
            return arrayOfNulls(size)
        }
    }
}
