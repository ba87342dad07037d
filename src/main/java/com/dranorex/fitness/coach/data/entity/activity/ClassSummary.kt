/*
 * Holds one class summary that Gson fills from the JSON keys named in each SerializedName
 * annotation, and lets Android pass it between components as a Parcelable. writeToParcel writes
 * every field in a fixed order, putting a presence int before each nullable number and before the
 * type list. Creator.createFromParcel reads the fields back in that same order. The two sequences
 * must change together: adding, removing or reordering a field in only one of them shifts every
 * later read onto the wrong bytes. CREATOR exposes the Creator to the framework.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Properties declared with var (times, calorie and heart-rate stats, user count, status) can be
 * changed after construction. The ones declared with val are fixed once the object is built.
 */
data class ClassSummary(
    @SerializedName("duration_in_minutes") val duration_in_minutes: Double?,
    @SerializedName("activity_id") val activity_id: String,
    @SerializedName("gym_id") val gym_id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("activity_logo_thumb") val activity_logo_thumb: String?,
    @SerializedName("created_at") val created_at: String?,
    @SerializedName("started_at") var started_at: String?,
    @SerializedName("ended_at") var ended_at: String?,
    @SerializedName("avg_calories_burnt") var avg_calories_burnt: Double?,
    @SerializedName("max_calories_burnt") var max_calories_burnt: Double?,
    @SerializedName("min_calories_burnt") var min_calories_burnt: Double?,
    @SerializedName("avg_of_max_heart_rate_percent") var avg_of_max_heart_rate_percent: Double?,
    @SerializedName("max_of_max_heart_rate_percent") var max_of_max_heart_rate_percent: Double?,
    @SerializedName("min_of_max_heart_rate_percent") var min_of_max_heart_rate_percent: Double?,
    @SerializedName("users_in_activity") var users_in_activity: Int?,
    @SerializedName("activity_status") var activity_status: String,
    @SerializedName("gym_name") val gym_name: String?,
    @SerializedName("room_name") val room_name: String?,
    @SerializedName("logo_thumb") val logo_thumb: String?,
    @SerializedName("activity_logo_original") val activity_logo_original: String?,
    @SerializedName("first_name") val first_name: String?,
    @SerializedName("last_name") val last_name: String?,
    @SerializedName("profile_pic_thumb") val profile_pic_thumb: String?,
    @SerializedName("coach_notes") val coach_notes: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("activity_types") val activity_types: ArrayList<String>?
) : Parcelable {

    // Strings are written directly because writeString accepts null. A Double or Int cannot carry
    // null, so each nullable number is written as a presence int followed by the value only when
    // present. For example, avg_calories_burnt = 512.5 writes 1 and then 512.5, while null writes
    // just 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // duration_in_minutes is a val, so the null check smart-casts it and no !! is needed
            // here.
            if (duration_in_minutes != null) {
                writeInt(1)
                writeDouble(duration_in_minutes)
            } else {
                writeInt(0)
            }

            writeString(activity_id)
            writeString(gym_id)
            writeString(name)
            writeString(activity_logo_thumb)
            writeString(created_at)
            writeString(started_at)
            writeString(ended_at)

            // The following numbers are var properties, which Kotlin cannot smart-cast after a
            // null check, hence the !! on each read.
            if (avg_calories_burnt != null) {
                writeInt(1)
                writeDouble(avg_calories_burnt!!)
            } else {
                writeInt(0)
            }

            if (max_calories_burnt != null) {
                writeInt(1)
                writeDouble(max_calories_burnt!!)
            } else {
                writeInt(0)
            }

            if (min_calories_burnt != null) {
                writeInt(1)
                writeDouble(min_calories_burnt!!)
            } else {
                writeInt(0)
            }

            if (avg_of_max_heart_rate_percent != null) {
                writeInt(1)
                writeDouble(avg_of_max_heart_rate_percent!!)
            } else {
                writeInt(0)
            }

            if (max_of_max_heart_rate_percent != null) {
                writeInt(1)
                writeDouble(max_of_max_heart_rate_percent!!)
            } else {
                writeInt(0)
            }

            if (min_of_max_heart_rate_percent != null) {
                writeInt(1)
                writeDouble(min_of_max_heart_rate_percent!!)
            } else {
                writeInt(0)
            }

            // The same flag scheme applies to an Int, so the count is written with writeInt after
            // a flag of 1.
            if (users_in_activity != null) {
                writeInt(1)
                writeInt(users_in_activity!!)
            } else {
                writeInt(0)
            }

            // From here the strings are written in the order the Creator reads them, from
            // activity_status through description.
            writeString(activity_status)
            writeString(gym_name)
            writeString(room_name)
            writeString(logo_thumb)
            writeString(activity_logo_original)
            writeString(first_name)
            writeString(last_name)
            writeString(profile_pic_thumb)
            writeString(coach_notes)
            writeString(description)

            // The list is written as a flag, then its size, then each element. For example,
            // ["yoga", "hiit"] writes 1, 2, "yoga", "hiit". An empty list writes 1, 0 and reads
            // back as an empty list rather than null, while a null list writes only 0.
            if (activity_types != null) {
                writeInt(1)
                writeInt(activity_types.size)

                activity_types.forEach {
                    writeString(it)
                }
            } else {
                writeInt(0)
            }
        }
    }

    // Returns 0 because no field is a file descriptor or other special object.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds a ClassSummary by reading each value in exactly the order writeToParcel wrote it.
    // The named arguments only set where each value goes; the order of evaluation fixes which
    // bytes each one consumes.
    class Creator : Parcelable.Creator<ClassSummary> {
        override fun createFromParcel(parcel: Parcel): ClassSummary {
            // In each conditional, the flag int is read first and the value is read only when the
            // flag is nonzero, which mirrors the writer.
            return ClassSummary(
                duration_in_minutes = if (parcel.readInt() != 0) parcel.readDouble() else null,
                activity_id = parcel.readString(),
                gym_id = parcel.readString(),
                name = parcel.readString(),
                activity_logo_thumb = parcel.readString(),
                created_at = parcel.readString(),
                started_at = parcel.readString(),
                ended_at = parcel.readString(),
                avg_calories_burnt = if (parcel.readInt() != 0) parcel.readDouble() else null,
                max_calories_burnt = if (parcel.readInt() != 0) parcel.readDouble() else null,
                min_calories_burnt = if (parcel.readInt() != 0) parcel.readDouble() else null,
                avg_of_max_heart_rate_percent = if (parcel.readInt() != 0) parcel.readDouble() else null,
                max_of_max_heart_rate_percent = if (parcel.readInt() != 0) parcel.readDouble() else null,
                min_of_max_heart_rate_percent = if (parcel.readInt() != 0) parcel.readDouble() else null,
                users_in_activity = if (parcel.readInt() != 0) parcel.readInt() else null,
                activity_status = parcel.readString(),
                gym_name = parcel.readString(),
                room_name = parcel.readString(),
                logo_thumb = parcel.readString(),
                activity_logo_original = parcel.readString(),
                first_name = parcel.readString(),
                last_name = parcel.readString(),
                profile_pic_thumb = parcel.readString(),
                coach_notes = parcel.readString(),
                description = parcel.readString(),
                activity_types = if (parcel.readInt() != 0) {
                    // times starts at the written size and counts down to 0, so exactly that many
                    // strings are read. The ArrayList is created with that size as its initial
                    // capacity.
                    var times = parcel.readInt()
                    ArrayList<String>(times).apply {
                        while (times != 0) {
                            add(parcel.readString())
                            times--
                        }
                    }
                } else null
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ClassSummary?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ClassSummary> = Creator()
    }
}
