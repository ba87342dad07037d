/*
 * Carries one participant's results for an activity, parsed from JSON through Gson field names and
 * passed between Android components as a Parcelable. These results are identity, heart-rate
 * percentages, calories, rank, timing and two graph payloads. writeToParcel emits the fields in
 * declaration order and the secondary constructor reads them back in that same order, so a field
 * added or moved in one must be mirrored in the other. Nullable numbers and nested objects are
 * preceded by an int flag, so a null takes no value slot.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The 0.0 defaults on the heart-rate fields apply only when Kotlin code omits those arguments. The
 * Parcel constructor passes every argument, so a null that was written out is read back as null,
 * not 0.0.
 */
data class ActivityUsers(
        @SerializedName("user_id")
        val user_id: String,

        @SerializedName("first_name")
        val first_name: String?,

        @SerializedName("last_name")
        val last_name: String?,

        @SerializedName("profile_pic_thumb")
        val profile_pic_thumb: String?,

        @SerializedName("activity_id")
        val activity_id: String?,

        @SerializedName("avg_heart_rate")
        var avg_heart_rate: Double? = 0.0,

        @SerializedName("max_heart_rate_percent")
        var max_heart_rate_percent: Double? = 0.0,

        @SerializedName("avg_of_max_heart_rate_percent")
        var avg_of_max_heart_rate_percent: Double? = 0.0,

        @SerializedName("max_of_max_heart_rate_percent")
        var max_of_max_heart_rate_percent: Double? = 0.0,

        @SerializedName("min_of_max_heart_rate_percent")
        var min_of_max_heart_rate_percent: Double? = 0.0,


        @SerializedName("user_status_in_activity")
        var user_status_in_activity: String?,

        @SerializedName("user_activity_session_id")
        val user_activity_session_id: String?,

        @SerializedName("calories_burnt")
        var calories_burnt: Double?,

        @SerializedName("age")
        var age: Int?,

        @SerializedName("rank")
        var rank: Int?,

        @SerializedName("duration_in_minutes")
        val duration_in_minutes: Double?,

        @SerializedName("started_at")
        var started_at: String?,

        @SerializedName("ended_at")
        var ended_at: String?,

        @SerializedName("heart_rate_graph")
        val heart_rate_graph: List<HeartRateGraphPoint>?,

        @SerializedName("orange_theory_graph")
        val orange_theory_graph: OrangeTheoryGraph?

) : Parcelable {
    // Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. For
    // each flagged value, a nonzero int means a value follows; zero means null and nothing more is
    // read for that field. user_id is read with a non-null assertion, which matches its non-null
    // type on the writing side. The graph list is read as flag, count, then that many points
    // through HeartRateGraphPoint.CREATOR.
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) ArrayList<HeartRateGraphPoint>().apply { repeat(parcel.readInt()) { add(HeartRateGraphPoint.CREATOR.createFromParcel(parcel)) } } else null,
            if (parcel.readInt() != 0) OrangeTheoryGraph.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(user_id)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(profile_pic_thumb)
        parcel.writeString(activity_id)
        // Example: avg_heart_rate = 72.5 writes 1 then 72.5. A null writes only 0, so the reader's
        // next read lands on the max_heart_rate_percent flag.
        if (avg_heart_rate != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avg_heart_rate!!)
        } else {
            parcel.writeInt(0)
        }
        if (max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(max_heart_rate_percent!!)
        } else {
            parcel.writeInt(0)
        }
        if (avg_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avg_of_max_heart_rate_percent!!)
        } else {
            parcel.writeInt(0)
        }
        if (max_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(max_of_max_heart_rate_percent!!)
        } else {
            parcel.writeInt(0)
        }
        if (min_of_max_heart_rate_percent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(min_of_max_heart_rate_percent!!)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString records a null itself and readString returns
        // it.
        parcel.writeString(user_status_in_activity)
        parcel.writeString(user_activity_session_id)
        if (calories_burnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(calories_burnt!!)
        } else {
            parcel.writeInt(0)
        }
        // Integers use the same flag scheme; an age of 34 writes 1 then 34.
        if (age != null) {
            parcel.writeInt(1)
            parcel.writeInt(age!!)
        } else {
            parcel.writeInt(0)
        }
        if (rank != null) {
            parcel.writeInt(1)
            parcel.writeInt(rank!!)
        } else {
            parcel.writeInt(0)
        }
        if (duration_in_minutes != null) {
            parcel.writeInt(1)
            parcel.writeDouble(duration_in_minutes!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(started_at)
        parcel.writeString(ended_at)
        // A list of three points writes 1, then 3, then each point's own parcel data in list
        // order. An empty list writes 1, then 0.
        if (heart_rate_graph != null) {
            parcel.writeInt(1)
            parcel.writeInt(heart_rate_graph!!.size)
            heart_rate_graph!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The nested graph writes itself inline after the flag and is read back with
        // OrangeTheoryGraph.CREATOR.
        if (orange_theory_graph != null) {
            parcel.writeInt(1)
            orange_theory_graph!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }


    }

    // Returns 0, so no special content flags are reported for this parcel.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityUsers> = object : Parcelable.Creator<ActivityUsers> {
            override fun createFromParcel(parcel: Parcel): ActivityUsers {
                return ActivityUsers(parcel)
            }

            // Returns an array of nulls of the requested size, for the framework to fill when it
            // reads arrays of this type.
            override fun newArray(size: Int): Array<ActivityUsers?> {
                return arrayOfNulls(size)
            }
        }
    }
}
