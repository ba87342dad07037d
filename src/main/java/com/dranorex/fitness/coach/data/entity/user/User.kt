/*
 * Models one user as returned by the API, with gym link state, profile details and activity
 * counters, and lets it be passed as a Parcelable. writeToParcel writes the fields in constructor
 * order: strings directly, and numbers and the list behind a presence flag.
 * CREATOR.createFromParcel reads the same sequence and passes the results to the constructor by
 * position. Adding, removing or reordering a field means changing both methods together, or every
 * later value is read from the wrong position. getUserName builds a display name from the two name
 * fields.
 */
package com.dranorex.fitness.coach.data.entity.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.constant.UserRole
import com.dranorex.fitness.coach.extention.toCamelCase

/**
 * linkedStatus and linkedRole default to the PENDING and MEMBER constant values when not supplied,
 * and the numeric fields default to zero.
 */
class User(

    @SerializedName("gym_id")
    var gymId: String? = null,

    @SerializedName("user_id")
    var userId: String? = null,

    @SerializedName("created_at")
    var createdAt: String? = null,

    @SerializedName("updated_at")
    var updatedAt: String? = null,

    @SerializedName("linked_status")
    var linkedStatus: Int? = LinkedStatus.PENDING.value,

    @SerializedName("removal_comment")
    var removalComment: String? = null,

    @SerializedName("rejection_comment")
    var rejectionComment: String? = null,

    @SerializedName("number_of_activities_done")
    var numberOfActivitiesDone: Int? = 0,

    @SerializedName("linked_role")
    var linkedRole: String? = UserRole.MEMBER.value,

    @SerializedName("approved_at")
    var approvedAt: String? = null,

    @SerializedName("number_of_calories_burnt")
    var numberOfCaloriesBurnt: Double? = 0.0,

    @SerializedName("number_of_ondemand_videos_published")
    var numberOfOnDemandVideosPublished: Int? = 0,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("profile_pic_thumb")
    var profilePicThumb: String? = null,

    @SerializedName("age")
    var age: Double? = 0.0,

    @SerializedName("gym_name")
    var gymName: String? = null,

    @SerializedName("specialisations")
    var specialisations: ArrayList<String>? = ArrayList(),

    @SerializedName("logo_thumb")
    var logoThumb: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("invite_id")
    var invite_id: String? = null,

    @SerializedName("timestamp")
    var timestamp: String? = null


) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gymId)
        parcel.writeString(userId)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        // Nullable numbers get a flag int before the value (1 present, 0 null), because writeInt
        // and writeDouble cannot carry null.
        if (linkedStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(linkedStatus!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(removalComment)
        parcel.writeString(rejectionComment)
        if (numberOfActivitiesDone != null) {
            parcel.writeInt(1)
            parcel.writeInt(numberOfActivitiesDone!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(linkedRole)
        parcel.writeString(approvedAt)
        if (numberOfCaloriesBurnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(numberOfCaloriesBurnt!!)
        } else {
            parcel.writeInt(0)
        }
        if (numberOfOnDemandVideosPublished != null) {
            parcel.writeInt(1)
            parcel.writeInt(numberOfOnDemandVideosPublished!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(profilePicThumb)
        if (age != null) {
            parcel.writeInt(1)
            parcel.writeDouble(age!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(gymName)
        // The list is written as flag, element count, then each string, so ["yoga", "hiit"]
        // becomes 1, 2, "yoga", "hiit", and a null list is just 0.
        if (specialisations != null) {
            parcel.writeInt(1)
            parcel.writeInt(specialisations!!.size)
            for (specialisation in specialisations!!) {
                parcel.writeString(specialisation)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(logoThumb)
        parcel.writeString(email)
        parcel.writeString(invite_id)
        parcel.writeString(timestamp)
    }

    // Missing name parts become empty strings before trimming, so firstName "anna" with a null
    // lastName gives "anna ", trimmed to "anna". Both names null gives an empty string.
    // toCamelCase is then applied to the result.
    fun getUserName(): String {
        val userFlName = "${firstName ?: ""} ${lastName ?: ""}"
        return userFlName.trim().toCamelCase()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        /**
         * Constructor arguments here are positional, so their order must match the writes in
         * writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): User {
            return User(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // remaining counts down from the stored size and adds one string per pass, so
                    // a stored size of 0 yields an empty list, while a flag of 0 yields null.
                    parcel.readInt().let {
                        var remaining = it
                        // The list is built with nullable elements because readString returns
                        // String?, then cast to the element type of the specialisations parameter.
                        ArrayList<String?>(it).apply {
                            while (remaining != 0) {
                                add(parcel.readString())
                                remaining--
                            }
                        } as ArrayList<String>
                    }
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
