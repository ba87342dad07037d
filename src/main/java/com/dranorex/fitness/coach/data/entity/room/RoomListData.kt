/*
 * Wraps the list of rooms from a JSON response so it can travel as a Parcelable, written as a
 * count followed by each room.
 */
package com.dranorex.fitness.coach.data.entity.room

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RoomListData(
    @SerializedName("rooms")
    val rooms: ArrayList<Room>
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rooms.size)
        for( room in rooms ){
            room.writeToParcel(parcel,0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomListData> {
        override fun createFromParcel(parcel: Parcel): RoomListData {
            // The size read first bounds the loop, and each Room.createFromParcel call consumes
            // exactly what one writeToParcel produced, so a count of 0 yields an empty list.
            val size = parcel.readInt()
            val list = ArrayList<Room>(size)
            var i = size
            while(i != 0){
                list.add(Room.createFromParcel(parcel))
                i--
            }
            return RoomListData(list)
        }

        override fun newArray(size: Int): Array<RoomListData?> {
            return arrayOfNulls(size)
        }
    }
}
