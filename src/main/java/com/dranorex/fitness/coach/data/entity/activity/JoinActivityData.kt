/*
 * Holds one activity as parsed by Gson from the JSON keys named in the annotations, and passes it
 * between Android components as a Parcelable. Its derived getters build the coach's display name,
 * a non-null activity title and a share link. shareActivityLink combines these with a localized
 * message template and hands the text to the system share option.
 */
package com.dranorex.fitness.coach.data.entity.activity

import android.content.Context
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.utill.Utility
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.util.Locale

/**
 * Keep stops shrinking from renaming the fields that Gson matches by their SerializedName keys,
 * and Parcelize writes every constructor property to the parcel.
 */
@Keep
@Parcelize
data class JoinActivityData(
        @SerializedName("activity_id") val activity_id: String,
        @SerializedName("gym_id") val gym_id: String?,
        @SerializedName("room_id") val room_id: String?,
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
        @SerializedName("input_rtmp_url") var input_rtmp_url: String?,
        @SerializedName("stream_key") var stream_key: String?,
        @SerializedName("usersInActivity") val usersInActivity: List<ActivityUsers>,
        @SerializedName("secondsPassed") var secondsPassed: Double?,
        @SerializedName("start_datetime") val startDateTime: String?,
        @SerializedName("created_by") val createdBy: String?,
        @SerializedName("first_name") var firstName: String? = null,
        @SerializedName("last_name") var lastName: String? = null,
        @SerializedName("profile_pic_original") var profilePicOriginal: String? = null,
        @SerializedName("profile_pic_thumb") var profilePicThumb: String? = null,
        @SerializedName("gym_name") var gymName: String? = null,
        @SerializedName("logo_original") var logoOriginal: String? = null,
        @SerializedName("logo_thumb") var logoThumb: String? = null,
        @SerializedName("playback_url") var playbackUrl: String?,
        @SerializedName("activity_password") var activityPassword: String? = null,
        @SerializedName("activity_setup") var activitySetup: String? = null,
        @SerializedName("started_by") var startedBy: String? = null,
        @SerializedName("ended_by") var endedBy: String? = null,
        @SerializedName("streaming_started_by") var streamStartedBy: String? = null,
        @SerializedName("streaming_ended_by") var streamEndedBy: String? = null
) : Parcelable {
    // Computed on each read and left out of the parcel; each name part is camel-cased, and the two
    // parts are joined with one space.
    @IgnoredOnParcel
    val coachName: String
        get() = "${firstName?.toCamelCase()} ${lastName?.toCamelCase()}"

    // Falls back to an empty string when name is null, so callers can bind it directly.
    @IgnoredOnParcel
    val activityName: String
        get() = name ?: ""

    // Rebuilt on every access from activity_id and activityPassword.
    @IgnoredOnParcel
    private val activityShareLink: String
        get() {
            val shareLink = "https://share.coachapp.example/activity?aid=$activity_id"
            // The password is added as a second query parameter only when it is non-empty, so a
            // null or empty password gives the bare link.
            return if (activityPassword.isNullOrEmpty()) shareLink else "$shareLink&pwd=$activityPassword"
        }

    // Needs a Context to resolve the string resources, and each call opens the share option once.
    fun shareActivityLink(context: Context) {
        // Reformats the start time from the server's pattern into a readable form; a null start
        // leaves an empty date slot in the message.
        val formatedDateText = if (startDateTime != null) {
            startDateTime.formatDate("yyyy-MM-dd'T'HH:mm:ss", "EEE dd MMM, hh:mm aa zzz", true)
        } else {
            ""
        }
        val message: String
        // Activities with no creator use the template without a coach slot, which takes three
        // arguments instead of four.
        if (createdBy.isNullOrEmpty())
            message = String.format(Locale.US, context.getString(R.string.text_share_activity_message_without_coach), name, gymName, formatedDateText)
        else
            message = String.format(Locale.US, context.getString(R.string.text_share_activity_message), name, gymName, coachName, formatedDateText)
        // The link is added after a space instead of being part of the template.
        Utility.openDefaultShareOption(context, "$message $activityShareLink")
    }

    // Elapsed time in milliseconds (whole seconds only), 0 when unknown.
    fun getMillisPassed(): Long {
        // toLong drops the fraction, so 12.9 seconds becomes 12 and then 12000; a null
        // secondsPassed returns 0 from inside the elvis before the multiplication.
        return (secondsPassed?.toLong() ?: return 0) * 1000
    }
}
