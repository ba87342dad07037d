/*
 * Carries an optional studio and room so they can travel in a Parcel. The parcel constructor reads
 * exactly what writeToParcel writes, in the same order (studio, then room), so changing one side
 * needs the same change on the other.
 */
package com.dranorex.fitness.coach.data.entity.local

import android.os.Parcel
import android.os.Parcelable
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.room.Room

data class JoinActivityModel(
    var studio: Studio? = null,
    var room: Room? = null
) : Parcelable {
    // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Studio.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Room.CREATOR.createFromParcel(parcel) else null
    )

    /**
     * For each field, writes 1 and delegates to that object's writeToParcel, or writes only 0;
     * studio set and room null gives 1, studio data, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val studio = this.studio
        if (studio != null) {
            parcel.writeInt(1)
            studio.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val room = this.room
        if (room != null) {
            parcel.writeInt(1)
            room.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the parcel constructor; newArray returns an array of the
     * requested size holding only nulls.
     */
    companion object CREATOR : Parcelable.Creator<JoinActivityModel> {
        override fun createFromParcel(parcel: Parcel): JoinActivityModel {
            return JoinActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<JoinActivityModel?> {
            return arrayOfNulls(size)
        }
    }
}
