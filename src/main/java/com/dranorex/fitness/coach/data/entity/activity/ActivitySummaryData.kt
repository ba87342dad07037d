/*
 * Carries a class summary and the list of users in an activity, parsed from JSON, and flattens
 * both into a Parcel. writeToParcel writes the summary first and then the user list, and
 * Creator.createFromParcel reads them back in exactly that order. Any change to one side must be
 * mirrored in the other, or later fields would be read from the wrong offsets.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ActivitySummaryData(
    @SerializedName("class_summary")
    var class_summary: ClassSummary?,
    @SerializedName("usersInActivity")
    val usersInActivity: ArrayList<ActivityUsers>?
)  : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag (1 = present, 0 = null)
        val class_summary = this.class_summary
        if (class_summary != null) {
            parcel.writeInt(1)
            class_summary.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (usersInActivity != null) {
            parcel.writeInt(1)
            // The count tells the reader how many user records follow; an empty list writes flag 1
            // and size 0.
            parcel.writeInt(usersInActivity.size)
            for (users in usersInActivity) {
                users.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivitySummaryData> {
        override fun createFromParcel(parcel: Parcel): ActivitySummaryData {
            val summary = if (parcel.readInt() != 0) ClassSummary.CREATOR.createFromParcel(parcel) else null
            var list: ArrayList<ActivityUsers>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val users = ArrayList<ActivityUsers>(size)
                // Counts down the written size, so size 3 reads three users, while size 0 gives an
                // empty list rather than null.
                while (size != 0) {
                    users.add(ActivityUsers.CREATOR.createFromParcel(parcel))
                    size--
                }
                list = users
            }
            return ActivitySummaryData(summary, list)
        }

        override fun newArray(size: Int): Array<ActivitySummaryData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivitySummaryData> = Creator()
    }
}
