/*
 * Holds one activity as received through Gson, whose SerializedName keys map JSON fields onto the
 * constructor properties, and lets the UI share it or pass it between Android components. Sharing
 * starts at shareActivityLink, which opens a ShareOptionDialog whose two callbacks lead to
 * shareLink or shareInvite, both built around getActivityShareLink. updateGymInfo and
 * updateCoachInfo change the instance in place from a Studio or a Coach. writeToParcel and
 * Creator.createFromParcel handle the same fields in the same order, with a presence int written
 * before each nullable non-string value.
 */
package com.dranorex.fitness.coach.data.entity.activity.my

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.room.EquipmentsRequired
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.ui.mobile.dialog.ShareOptionDialog
import com.dranorex.fitness.coach.utill.Utility
import java.util.Locale

/**
 * Every property is mutable and nullable. Most default to null, false or 0, but usersInActivity,
 * avgOfMaxHeartRatePercent and avgCaloriesBurnt have no default, so Kotlin callers must pass them.
 * Creator passes every argument by position, so reordering these parameters changes which property
 * each parcel value lands in.
 */
class ActivityData(

    @SerializedName("activity_id")
    var activityId: String? = null,

    @SerializedName("parent_activity_id")
    var parentActivityId: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("activity_types")
    var activityTypes: ArrayList<String>? = null,

    @SerializedName("duration_in_minutes")
    var durationInMinutes: Double? = 0.0,

    @SerializedName("start_datetime")
    var startDateTime: String? = null,

    @SerializedName("end_datetime")
    var endDateTime: String? = null,

    @SerializedName("workout_room_name")
    var workoutRoomName: String? = null,

    @SerializedName("activity_setup")
    var activitySetup: String? = null,

    @SerializedName("activity_logo_thumb")
    var activityLogoThumb: String? = null,

    @SerializedName("activity_logo_original")
    var activityLogoOriginal: String? = null,

    @SerializedName("equipments_required")
    var equipmentsRequired: ArrayList<EquipmentsRequired>? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("coach_notes")
    var coachNotes: String? = null,

    @SerializedName("created_by")
    var coachId: String? = null,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("profile_pic_original")
    var profilePicOriginal: String? = null,

    @SerializedName("profile_pic_thumb")
    var profilePicThumb: String? = null,

    @SerializedName("activity_status")
    var activityStatus: String? = null,

    @SerializedName("gym_id")
    var gymId: String? = null,

    @SerializedName("gym_name")
    var gymName: String? = null,

    @SerializedName("logo_original")
    var logoOriginal: String? = null,

    @SerializedName("logo_thumb")
    var logoThumb: String? = null,

    @SerializedName("room_id")
    var roomId: String? = null,

    @SerializedName("room_name")
    var roomName: String? = null,

    @SerializedName("activity_password")
    var activityPassword: String? = null,

    @SerializedName("privacy_setting")
    var privacySetting: String? = null,

    @SerializedName("heartrate_required")
    var heartRateRequired: Boolean? = false,

    @SerializedName("make_ondemand")
    var makeOnDemand: Boolean? = false,

    @SerializedName("mt_class_id")
    var mtClassId: String? = null,

    @SerializedName("users_in_activity")
    var usersInActivity: Int?,

    @SerializedName("avg_of_max_heart_rate_percent")
    var avgOfMaxHeartRatePercent: Double?,

    @SerializedName("avg_calories_burnt")
    var avgCaloriesBurnt: Double?,

    @SerializedName("started_at")
    var startedAt: String? = null,

    @SerializedName("ended_at")
    var endedAt: String? = null,

    @SerializedName("created_at")
    var createdAt: String? = null,

    @SerializedName("playback_url")
    var playbackUrl: String? = null,

    @SerializedName("is_published")
    var isPublished: Boolean? = false,

    @SerializedName("ondemand_video_conversion_is_inprogress")
    var onDemandVideoConversionIsInProgress: Boolean? = false,

    @SerializedName("total_attempts")
    var totalAttempts: Int? = 0
) : Parcelable {

    // The link always carries aid set to activityId. The pwd parameter is added only when
    // activityPassword is neither null nor empty, so an activity whose password is "" gets a link
    // with aid alone.
    private fun getActivityShareLink(): String {
        var link = "https://share.studioapp.example/activity" + "?aid=" + activityId
        if (!activityPassword.isNullOrEmpty()) {
            link = "$link&pwd=$activityPassword"
        }
        return link
    }

    // Shares the bare link with no message text, unlike shareInvite.
    private fun shareLink(context: Context) {
        Utility.openDefaultShareOption(context, getActivityShareLink())
    }

    private fun shareInvite(context: Context) {
        // startDateTime is parsed with the first pattern and rewritten with the second, giving
        // weekday, day, month, 12-hour time and zone. When startDateTime is null, the time slot is
        // filled with an empty string.
        val time = startDateTime?.formatDate("yyyy-MM-dd'T'HH:mm:ss", "EEE dd MMM, hh:mm aa zzz", true) ?: ""
        // A null or empty coachId picks the template without a coach, which gets three arguments.
        // Otherwise the coach template gets four, with the coach name third. A template with more
        // placeholders than arguments would throw when formatted.
        val inviteMsg = if(coachId.isNullOrEmpty()) {
            String.format(
                Locale.US,
                context.getString(R.string.text_share_activity_message_without_coach),
                name, gymName, time
            )
        } else {
            String.format(
                Locale.US,
                context.getString(R.string.text_share_activity_message),
                name, gymName, getCoachName(), time
            )
        }
        // The message and the link are joined by one space into a single shared text.
        val shareLink = getActivityShareLink()
        Utility.openDefaultShareOption(context, "$inviteMsg $shareLink")
    }
    // Returns the shown dialog so the caller can keep or dismiss it. The callback object captures
    // context, and each choice runs the matching private share method with it.
    fun shareActivityLink(context: Context) : ShareOptionDialog {
        return ShareOptionDialog.show(
            context,
                object : ShareOptionDialog.ShareOptionDialogCallback {
                override fun onShareLinkSelected() {
                    shareLink(context)
                }

                override fun onShareInviteSelected() {
                    shareInvite(context)
                }
            }
        )
    }

    // Each name part goes through toCamelCase, and the two parts are joined by one space. A null
    // part is interpolated as the text null.
    fun getCoachName() = "${firstName?.toCamelCase()} ${lastName?.toCamelCase()}"

    // Fills each of the four gym fields from studio only when that field is null or empty, so
    // values already received for this activity are kept. For example, an empty gymName takes
    // studio.name, while a set gymName stays. Returns this so calls can be chained.
    fun updateGymInfo(studio:Studio) : ActivityData {
        if(gymId.isNullOrEmpty())
            gymId = studio.gym_id
        if(gymName.isNullOrEmpty())
            gymName = studio.name
        if(logoOriginal.isNullOrEmpty())
            logoOriginal = studio.logo_original
        if(logoThumb.isNullOrEmpty())
            logoThumb = studio.logo_thumb
        return this
    }

    // Unlike updateGymInfo, this overwrites the coach id, name and picture fields unconditionally,
    // even where coach holds null. It returns nothing, so it cannot be chained.
    fun updateCoachInfo(coach: Coach) {
        this.coachId = coach.user_id
        this.firstName = coach.first_name
        this.lastName = coach.last_name
        this.profilePicOriginal = coach.profile_pic_thumb
        this.profilePicThumb = coach.profile_pic_thumb
    }

    // Strings go straight through writeString, which records null itself. Lists, numbers and
    // booleans are preceded by an int flag, 1 for present and 0 for null, and nothing more follows
    // a 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityId)
        parcel.writeString(parentActivityId)
        parcel.writeString(name)
        // A list is written as flag, size, then each element. For example, ["a","b"] becomes 1, 2,
        // "a", "b", and null becomes a single 0.
        if (activityTypes != null) {
            parcel.writeInt(1)
            parcel.writeInt(activityTypes!!.size)
            activityTypes!!.forEach {
                parcel.writeString(it)
            }
        } else {
            parcel.writeInt(0)
        }
        if (durationInMinutes != null) {
            parcel.writeInt(1)
            parcel.writeDouble(durationInMinutes!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        parcel.writeString(workoutRoomName)
        parcel.writeString(activitySetup)
        parcel.writeString(activityLogoThumb)
        parcel.writeString(activityLogoOriginal)
        // Each equipment item writes itself with flags 0. Creator reads items back through
        // EquipmentsRequired.CREATOR, so that class's own write and read order has to agree as
        // well.
        if (equipmentsRequired != null) {
            parcel.writeInt(1)
            parcel.writeInt(equipmentsRequired!!.size)
            equipmentsRequired!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(description)
        parcel.writeString(coachNotes)
        parcel.writeString(coachId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(profilePicOriginal)
        parcel.writeString(profilePicThumb)
        parcel.writeString(activityStatus)
        parcel.writeString(gymId)
        parcel.writeString(gymName)
        parcel.writeString(logoOriginal)
        parcel.writeString(logoThumb)
        parcel.writeString(roomId)
        parcel.writeString(roomName)
        parcel.writeString(activityPassword)
        parcel.writeString(privacySetting)
        // A nullable boolean takes two ints: the presence flag, then 1 or 0. For example, false
        // writes 1, 0, while null writes only 0.
        if (heartRateRequired != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (heartRateRequired!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (makeOnDemand != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (makeOnDemand!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mtClassId)
        // usersInActivity and totalAttempts follow the same flag-then-value layout as the
        // booleans, with the int itself as the value.
        if (usersInActivity != null) {
            parcel.writeInt(1)
            parcel.writeInt(usersInActivity!!)
        } else {
            parcel.writeInt(0)
        }
        if (avgOfMaxHeartRatePercent != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avgOfMaxHeartRatePercent!!)
        } else {
            parcel.writeInt(0)
        }
        if (avgCaloriesBurnt != null) {
            parcel.writeInt(1)
            parcel.writeDouble(avgCaloriesBurnt!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startedAt)
        parcel.writeString(endedAt)
        parcel.writeString(createdAt)
        parcel.writeString(playbackUrl)
        if (isPublished != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isPublished!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (onDemandVideoConversionIsInProgress != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (onDemandVideoConversionIsInProgress!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // This is the last value written, and Creator reads it last, so a new field has to be
        // added at the same position in both methods.
        if (totalAttempts != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalAttempts!!)
        } else {
            parcel.writeInt(0)
        }
    }

    // No file descriptors are written, so no special content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, the form the Android Parcelable
         * machinery looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityData> = Creator()
    }

    class Creator : Parcelable.Creator<ActivityData> {
        // Nullable non-string values are preceded by a presence flag
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ActivityData {
            // Arguments are positional and consumed in exactly the sequence writeToParcel
            // produced. One skipped or extra read shifts every later value into the wrong
            // property.
            return ActivityData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ArrayList<String?>().apply {
                    // The size read after the presence flag drives the loop. The check before do
                    // guards an empty list, because a do-while body always runs at least once and
                    // would otherwise count down from -1.
                    var _size: Int = parcel.readInt()
                    if (_size != 0) do {
                        // Each element is read as a nullable string, and the finished list is cast
                        // to ArrayList<String>, which the unchecked-cast suppression covers.
                        var tmpValue = parcel.readString()
                        this.add(tmpValue)
                        --_size
                    } while (_size != 0)
                } as ArrayList<String> else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) ArrayList<EquipmentsRequired>().apply {
                    var _size: Int = parcel.readInt()
                    if (_size != 0) do {
                        // Each item is read in full by EquipmentsRequired.CREATOR before the next
                        // one, consuming exactly what that item's writeToParcel produced.
                        var tmpValue =
                            EquipmentsRequired.CREATOR.createFromParcel(parcel)
                        this.add(tmpValue)
                        --_size
                    } while (_size != 0)
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        /**
         * The platform calls this when it needs an array to unparcel a sequence of these objects
         * into, and every slot starts out null.
         */
        override fun newArray(size: Int): Array<ActivityData?> {
            return arrayOfNulls(size)
        }
    }
}
