/*
 * Holds a coach's id, name parts and thumbnail picture as mapped by Gson from snake_case JSON
 * keys, and carries them between Android components as a Parcelable. The parcel layout depends on
 * position, so writeToParcel and createFromParcel must handle the four strings in the same order,
 * and a new field has to be added to both.
 */
package com.dranorex.fitness.coach.data.entity.coach

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.extention.toCamelCase

data class Coach(

    @SerializedName("user_id")
    var user_id: String? = null,

    @SerializedName("first_name")
    var first_name: String? = null,

    @SerializedName("last_name")
    var last_name: String? = null,

    @SerializedName("profile_pic_thumb")
    var profile_pic_thumb: String? = null

): Parcelable {

    /**
     * Recomputed on every read; a null name part still appears in the result as the text null,
     * because a string template renders a null value that way.
     */
    val coachName: String
        get() = "${first_name?.toCamelCase()} ${last_name?.toCamelCase()}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(user_id)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(profile_pic_thumb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coach> {
        override fun createFromParcel(parcel: Parcel): Coach {
            return Coach(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Coach?> {
            return arrayOfNulls(size)
        }
    }
}
