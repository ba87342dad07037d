/*
 * Wraps a page of users together with their statistics and makes the pair Parcelable by nesting
 * each element's own parcel format inside this one.
 */
package com.dranorex.fitness.coach.data.entity.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserListResponse(

    @SerializedName("list")
    val list: ArrayList<User>? = ArrayList(),

    @SerializedName("statistics")
    val statistics: Statistics? = null

) : Parcelable {

    /**
     * Each user is written inline through its own writeToParcel after a flag and a count, so
     * reading must call User.CREATOR the same number of times, at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list != null){
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (user in list){
                user.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }

        if (statistics!= null){
            parcel.writeInt(1)
            statistics.writeToParcel(parcel,0)
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserListResponse> {
        override fun createFromParcel(parcel: Parcel): UserListResponse {
            return UserListResponse(
                if (parcel.readInt() != 0) {
                    // For a stored count of 2 the loop calls User.CREATOR.createFromParcel twice,
                    // and each call uses up exactly one user's fields before the statistics are
                    // read.
                    parcel.readInt().let {
                        var remaining = it
                        ArrayList<User>(it).apply {
                            while (remaining != 0) {
                                add(User.CREATOR.createFromParcel(parcel))
                                remaining--
                            }
                        }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) Statistics.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<UserListResponse?> {
            return arrayOfNulls(size)
        }
    }


}
