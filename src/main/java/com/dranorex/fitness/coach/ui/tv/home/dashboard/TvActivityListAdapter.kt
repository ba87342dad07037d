/*
 * Binds a list of ActivityData into TV rows that show a thumbnail, a privacy icon, the name, the
 * duration and types, the start time, an optional coach name and a status icon. The data setter
 * replaces the whole list and redraws every row, while insertData appends items and notifies only
 * the new range. Each bind cancels any countdown the recycled holder still carries. For a
 * scheduled activity whose waiting room is not open yet, the bind starts a new countdown that
 * rebinds the row when it ends. The last focused position is kept so a rebind can restore focus,
 * and focus and clicks are forwarded to the listener given to setListener.
 */
package com.dranorex.fitness.coach.ui.tv.home.dashboard

import android.graphics.PorterDuff
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.getWaitingRoomOpenCountDownInMills
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isWaitingRoomEnabled
import com.dranorex.fitness.coach.extention.loadActivityImageStartRounded
import com.dranorex.fitness.coach.extention.onFocusChangeListener3Percent
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.utill.Utility

/**
 * isGymOwner decides whether the coach name can appear, and listAdapterType is passed back
 * unchanged in every focus callback.
 */
class TvActivityListAdapter(
    private val isGymOwner: Boolean,
    private val listAdapterType: Int
) : RecyclerView.Adapter<TvActivityListAdapter.ScheduleActivityViewHolder>() {

    private var mListener: TvActivityListAdapterCallback? = null
    private var mActivityList: ArrayList<ActivityData> = ArrayList()

    /**
     * Set by the focus listener and cleared by resetLastFocusedItemPosition; NO_POSITION means no
     * row reclaims focus on bind.
     */
    private var mLastFocusItemPosition: Int = RecyclerView.NO_POSITION

    var data: ArrayList<ActivityData>
        get() = mActivityList
        set(data) {
            // Keeps the caller's list itself rather than a copy, so a later insertData appends
            // into that same list.
            mActivityList = data
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ScheduleActivityViewHolder {
        val vh = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_tv_activity_list,
            parent, false
        )
        return ScheduleActivityViewHolder(vh)
    }

    override fun onBindViewHolder(
        holder: ScheduleActivityViewHolder,
        position: Int
    ) {
        val activityData: ActivityData = mActivityList[position]

        // Holders are recycled, so a timer left over from an earlier bind would otherwise later
        // refresh the position it captured back then.
        if (holder.countDownTimer != null) {
            holder.countDownTimer?.let {
                it.cancel()
                holder.countDownTimer = null
            }
        }

        holder.ivActivityImage.loadActivityImageStartRounded(activityData.activityLogoThumb,
            R.dimen.dimen_2dp)

        // Privacy setting logic
        val privacy = activityData.privacySetting
        if (privacy.isNullOrEmpty()) {
            holder.ivPrivacySettings.hide()
        } else {
            holder.ivPrivacySettings.show()
            // Any other non-empty value leaves the icon view shown but sets resource id 0.
            val resourceId = when (privacy) {
                "PASSWORD_PROTECTED" -> R.drawable.ic_password_protected
                "MEMBERS_ONLY" -> R.drawable.ic_member_only
                else -> 0
            }
            holder.ivPrivacySettings.setImageResource(resourceId)
        }

        holder.tvActivityName.text = activityData.name?.trim() ?: ""
        val durationString = activityData.durationInMinutes.formatDuration()
        val activityTypesString = Utility.getActivityTypesDisplayText(activityData.activityTypes)
        // With duration text D and types text T this gives "D | T"; when the types text is empty,
        // only D is shown.
        holder.tvDurationAndType.text =
            durationString + (if (activityTypesString.isEmpty()) "" else " | $activityTypesString")

        // A null start time short-circuits to empty text; otherwise the UTC timestamp is
        // reformatted into a weekday, day, month and 12-hour time.
        val dateTimeString = activityData.startDateTime.let { startDateTime ->
            (startDateTime ?: return@let "").formatDate(
                currentFormat = "yyyy-MM-dd'T'HH:mm:ss",
                desiredFormat = "EEE dd MMM, hh:mm aa", isInUtc = true
            )
        }
        holder.tvDateAndTime.text = dateTimeString

        if (isGymOwner) {
            if (activityData.coachId.isNullOrEmpty()) {
                holder.tvCoachName.hide()
            }
            else {
                holder.tvCoachName.show()
                holder.tvCoachName.text = activityData.getCoachName()
            }
        } else {
            holder.tvCoachName.hide()
        }

        // Hide or show activity icon
        when (activityData.activityStatus ?: "ENDED") {
            "SCHEDULED" -> {
                if (activityData.startDateTime?.isWaitingRoomEnabled() == true) {
                    holder.ivActivityStatus.setImageResource(R.drawable.ic_door_open)
                } else {
                    holder.ivActivityStatus.setImageResource(R.drawable.ic_door_closed)
                    val openCountDown =
                        activityData.startDateTime?.getWaitingRoomOpenCountDownInMills() ?: -1L
                    // A result of -1 means no countdown is available, so the closed-door icon
                    // stays until the next bind.
                    if (openCountDown != -1L) {
                        holder.countDownTimer =
                            object : CountDownTimer(openCountDown, 1000) {
                                override fun onTick(millisUntilFinished: Long) {

                                }

                                override fun onFinish() {
                                    // Rebinding reruns isWaitingRoomEnabled, which should now
                                    // switch the row to the open-door icon.
                                    notifyItemChanged(position)
                                }
                            }
                        holder.countDownTimer?.start()
                    }
                }
            }

            "STARTED", "IN_WAITING_ROOM" -> {
                holder.ivActivityStatus.setImageResource(
                    R.drawable.ic_enter,
                )
            }

            else -> {
               holder.ivActivityStatus.setImageDrawable(null)
            }
        }

        // Restores focus to the row that last had it, for example after the data setter redraws
        // every row.
        if (position == mLastFocusItemPosition) {
            holder.itemView.requestFocus()
        }
        else {
            holder.itemView.clearFocus()
        }

        // The status icon tint is white while focused; when unfocused it is grey for a scheduled
        // activity whose waiting room is closed, and colorPrimary in every other case.
        holder.itemView.onFocusChangeListener3Percent(View.OnFocusChangeListener { _, hasFocus ->
            var tintColor = R.color.colorPrimary
            if(hasFocus) {
                // Focusing a row records its position, which the focus check above uses on later
                // binds.
                mLastFocusItemPosition = position
                mListener?.onActivityItemGetFocused(listAdapterType)
                tintColor = R.color.color_FFFFFF
            }
            else {
                when (activityData.activityStatus ?: "ENDED") {
                    "SCHEDULED" -> {
                        if (activityData.startDateTime?.isWaitingRoomEnabled() != true) {
                            tintColor = R.color.color_808080
                        }
                    }

                    "STARTED", "IN_WAITING_ROOM" -> {
                        // Do nothing
                    }

                    else -> { // Ended Or No Status
                        // Do nothing
                    }
                }
            }
            holder.ivActivityStatus.setColorFilter(holder.itemView.context.getColorCompat(tintColor),
                PorterDuff.Mode.SRC_IN)
        })

        holder.itemView.setOnClickListener { mListener?.onActivityItemClicked(activityData) }
    }

    override fun getItemCount(): Int {
        return mActivityList.size
    }

    /**
     * For example, with 10 existing items and 5 new ones, positions 10 through 14 are reported as
     * inserted, and the existing rows are not rebound.
     */
    fun insertData(list: ArrayList<ActivityData>) {
        val prevSize = mActivityList.size
        mActivityList.addAll(list)
        notifyItemRangeInserted(prevSize, list.size)
    }

    /**
     * The holder owns its countdown so the next bind of the same view can cancel it.
     */
    class ScheduleActivityViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var countDownTimer: CountDownTimer? = null
        val ivActivityImage: ShapeableImageView = root.findViewById(R.id.ivActivityImage)
        val tvDurationAndType: TextView = root.findViewById(R.id.tvDurationAndType)
        val tvActivityName: TextView = root.findViewById(R.id.tvActivityName)
        val tvDateAndTime: TextView = root.findViewById(R.id.tvDateAndTime)
        val tvCoachName: TextView = root.findViewById(R.id.tvCoachName)
        val ivPrivacySettings: ImageView = root.findViewById(R.id.ivPrivacySettings)
        val ivActivityStatus: ImageView = root.findViewById(R.id.ivActivityStatus)
    }

    fun setListener(listener: TvActivityListAdapterCallback) {
        mListener = listener
    }

    /**
     * After this call, no row requests focus during later binds until a row gains focus again.
     */
    fun resetLastFocusedItemPosition() {
        mLastFocusItemPosition = RecyclerView.NO_POSITION
    }

    interface TvActivityListAdapterCallback {
        fun onActivityItemClicked(activityData: ActivityData)
        fun onActivityItemGetFocused(@ListType listAdapterType: Int)
    }

    companion object {
        /**
         * The IntDef lets lint restrict listAdapterType in the callback to SCHEDULE or ONGOING;
         * with SOURCE retention, the check exists only at build time.
         */
        @IntDef(SCHEDULE, ONGOING)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ListType

        const val SCHEDULE = 0
        const val ONGOING = 1
    }
}
