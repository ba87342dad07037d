/*
 * Shows a list of fitness activities in a RecyclerView, grouped under sticky date headers through
 * the StickyRecyclerHeadersAdapter interface. Rows and headers both read mActivityList, so the
 * header id and header text of a position always come from the same ActivityData as the row's
 * content. onBindViewHolder picks which icons, stats and click handlers a row gets from its
 * activityStatus, and every click is forwarded to the one listener given by setListener. setData
 * replaces the list, insertData appends to it and checkAndUpdateActivityInfo swaps one item
 * matched by activityId, each followed by the matching notify call. A scheduled row whose waiting
 * room is still closed gets a CountDownTimer that rebinds it when the countdown ends, and the
 * holder keeps that timer so the next bind can cancel it.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.list

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.formattedCalorie
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.getColorTextDark
import com.dranorex.fitness.coach.extention.getWaitingRoomOpenCountDownInMills
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.isWaitingRoomEnabled
import com.dranorex.fitness.coach.extention.loadActivityImageStartRounded
import com.dranorex.fitness.coach.extention.setHeartBeatPercentageTextColorWithIconOnList
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.utill.Utility

/**
 * isGymOwner is fixed for the adapter's lifetime and decides in every bind whether the coach name
 * row is shown.
 */
class ScheduleActivitiesAdapter(private val isGymOwner: Boolean) :
    RecyclerView.Adapter<ScheduleActivitiesAdapter.ScheduleActivityViewHolder>(),
    StickyRecyclerHeadersAdapter<ViewHolder> {

    /**
     * Looks up every child view once when the holder is created, so binds only set values on views
     * the holder already has.
     */
    class ScheduleActivityViewHolder(root: View, isGymOwner: Boolean) :
        RecyclerView.ViewHolder(root) {
        val ivActivityImage: ShapeableImageView
        val tvDurationAndType: TextView
        val tvActivityName: TextView
        val tvDateAndTime: TextView
        val tvCoachName: TextView
        val tvMemberCount: TextView
        val tvCalories: TextView
        val tvHeartRate: TextView
        val ivActivityStatus: ImageView
        val ivActivityLink: ImageView
        val ivPrivacySettings: ImageView
        val groupStats: Group
        /**
         * Owned by this holder and set only for a scheduled row with a pending countdown;
         * onBindViewHolder cancels it and clears it before reusing the holder for another item.
         */
        var countDownTimer: CountDownTimer? = null

        init {
            ivActivityImage = root.findViewById(R.id.ivActivityImage)
            tvDurationAndType = root.findViewById(R.id.tvDurationAndType)
            tvActivityName = root.findViewById(R.id.tvActivityName)
            tvDateAndTime = root.findViewById(R.id.tvDateAndTime)
            tvCoachName = root.findViewById(R.id.tvCoachName)
            tvMemberCount = root.findViewById(R.id.tvMemberCount)
            tvCalories = root.findViewById(R.id.tvCalories)
            tvHeartRate = root.findViewById(R.id.tvHeartRate)
            ivActivityStatus = root.findViewById(R.id.ivActivityStatus)
            ivActivityLink = root.findViewById(R.id.ivActivityLink)
            ivPrivacySettings = root.findViewById(R.id.ivPrivacySettings)
            groupStats = root.findViewById(R.id.groupStats)
            val context = root.context
            // Both compound drawables are set here once per holder rather than in each bind,
            // because they never depend on the bound item.
            val removeDrawable = Utility.getDrawable(
                context,
                R.drawable.ic_calories,
                context.resources.getDimension(R.dimen.dimen_10dp).toInt(),
                context.resources.getDimension(R.dimen.dimen_8dp).toInt()
            )
            val awayDrawable = Utility.getDrawable(
                context,
                R.drawable.ic_meditation,
                context.resources.getDimension(R.dimen.dimen_12dp).toInt(),
                context.resources.getDimension(R.dimen.dimen_9dp).toInt()
            )
            tvCalories.setCompoundDrawables(removeDrawable, null, null, null)
            tvMemberCount.setCompoundDrawables(awayDrawable, null, null, null)
        }
    }

    /**
     * Holds only the header title; onBindHeaderViewHolder fills it for the first row of each
     * header group.
     */
    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        var tvStickyHeader: TextView
        init {
            tvStickyHeader = itemView.findViewById(R.id.tvStickyHeader)
        }
    }

    /**
     * Stays null until setListener is called, and every click handler calls it with ?., so clicks
     * before then do nothing.
     */
    private var mListener: ScheduleActivityViewHolderOnItemClickListener? = null
    /**
     * After setData this is the caller's own list object, so insertData's addAll also grows that
     * list.
     */
    private var mActivityList = arrayListOf<ActivityData>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleActivityViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_view_schedule_activity, parent, false)
        return ScheduleActivityViewHolder(root, isGymOwner)
    }

    override fun onBindViewHolder(holder: ScheduleActivityViewHolder, position: Int) {
        // The timer and click handlers below capture the bound position, so the item must still
        // sit at this index when they fire.
        val context = holder.itemView.context
        val activityData = mActivityList[position]
        // A recycled holder may still have a timer running for the item it showed before;
        // cancelling it first stops that timer from later calling notifyItemChanged for a position
        // this holder no longer shows.
        holder.countDownTimer?.let {
            it.cancel()
            holder.countDownTimer = null
        }
        // activity thumb
        holder.ivActivityImage.loadActivityImageStartRounded(activityData.activityLogoThumb, R.dimen.dimen_5dp)
        // activity privacy
        activityData.privacySetting?.let {
            if (it.isNotEmpty()) {
                holder.ivPrivacySettings.show()
                // Only the two listed privacy values map to a drawable; any other non-empty value
                // leaves image at 0.
                var image = 0
                when (it) {
                    "PASSWORD_PROTECTED" -> image = R.drawable.ic_password_protected
                    "MEMBERS_ONLY" -> image = R.drawable.ic_member_only
                }
                holder.ivPrivacySettings.setImageResource(image)
            } else {
                holder.ivPrivacySettings.hide()
            }
        } ?: run {
            holder.ivPrivacySettings.hide()
        }
        // activity name
        holder.tvActivityName.text = activityData.name ?: ""
        // duration & activity types
        val activityTypes = Utility.getActivityTypesDisplayText(activityData.activityTypes)
        // The separator is added only when there are type names, so an empty types text shows the
        // duration alone and a types text of "Yoga" shows the duration followed by " | Yoga".
        holder.tvDurationAndType.text =
            "${activityData.durationInMinutes.formatDuration()}${
                if (activityTypes.isEmpty())
                    ""
                else
                    " | $activityTypes"
            }"
        // date
        val date =
            (if (activityData.activityStatus == "ENDED") activityData.startedAt else activityData.startDateTime)?.formatDate(
                "yyyy-MM-dd'T'HH:mm:ss",
                "EEE dd MMM, hh:mm aa",
                true
            ) ?: ""
        // An ended activity shows when it actually started (startedAt), every other status shows
        // its planned startDateTime, and a null date or formatDate result leaves the text empty.
        holder.tvDateAndTime.text = date
        // coach name & coach name color
        if (isGymOwner) {
            holder.tvCoachName.show()
            var nameColor = context.getColorTextDark()
            // A missing or empty coachId shows the assign-coach text in the primary color;
            // otherwise the coach name is shown in the dark text color.
            if (activityData.coachId.isNullOrEmpty()) {
                nameColor = context.getColorCompat(R.color.colorPrimary)
                holder.tvCoachName.setText(R.string.text_assign_coach)
            } else {
                holder.tvCoachName.text = activityData.getCoachName()
            }
            holder.tvCoachName.setTextColor(nameColor)
        } else {
            holder.tvCoachName.hide()
        }
        // activity status
        val status = activityData.activityStatus ?: "ENDED"
        when (status) {
            "SCHEDULED" -> {
                holder.ivActivityLink.show()
                holder.ivActivityStatus.show()
                holder.groupStats.hide()
                // For scheduled rows, tapping the coach name asks the listener to assign a coach;
                // the other statuses route the same tap to onActivityItemClicked.
                holder.tvCoachName.setOnClickListener {
                    mListener?.onAssignCoachClicked(activityData)
                }
                val isWaitingRoomEnabled =
                    if (activityData.startDateTime != null)
                        activityData.startDateTime!!.isWaitingRoomEnabled()
                    else
                        false
                // An open waiting room gets the open-door icon with a click handler; a closed one
                // gets the closed-door icon and its click handler is cleared, so a recycled view
                // cannot keep a handler set by an earlier bind.
                if (isWaitingRoomEnabled) {
                    holder.ivActivityStatus.setImageResource(R.drawable.ic_door_open)
                    holder.ivActivityStatus.setOnClickListener {
                        mListener?.onOpenActivityRoomClicked(activityData, isWaitingRoomEnabled)
                    }
                } else {
                    holder.ivActivityStatus.setImageResource(R.drawable.ic_door_closed)
                    holder.ivActivityStatus.setOnClickListener(null)
                    val countDown = activityData.startDateTime?.let {
                        it.getWaitingRoomOpenCountDownInMills()
                    } ?: -1L
                    // -1L means there is no countdown, either because startDateTime is null or
                    // because the extension returned -1, and then no timer is started and the row
                    // changes only when it is bound again.
                    if (countDown != -1L) {
                        // rebinds the item once the waiting room opens
                        holder.countDownTimer = object : CountDownTimer(countDown, 1000L) {
                            override fun onTick(millisUntilFinished: Long) = Unit
                            override fun onFinish() {
                                notifyItemChanged(position)
                            }
                        }
                        holder.countDownTimer?.start()
                    }
                }
            }
            "ENDED" -> {
                holder.ivActivityLink.hide()
                holder.ivActivityStatus.hide()
                holder.groupStats.show()
                holder.tvCalories.text = activityData.avgCaloriesBurnt.formattedCalorie()
                // A null usersInActivity shows as "0" rather than an empty field.
                activityData.usersInActivity?.let {
                    holder.tvMemberCount.text = it.toString()
                } ?: run { holder.tvMemberCount.text = "0" }
                holder.tvHeartRate.setHeartBeatPercentageTextColorWithIconOnList(activityData.avgOfMaxHeartRatePercent)
                holder.tvCoachName.setOnClickListener {
                    mListener?.onActivityItemClicked(activityData)
                }
            }
            "STARTED", "IN_WAITING_ROOM" -> {
                holder.ivActivityLink.show()
                holder.ivActivityStatus.show()
                holder.groupStats.hide()
                holder.ivActivityStatus.setImageResource(R.drawable.ic_enter)
                holder.ivActivityStatus.setOnClickListener {
                    mListener?.onJoinActivityClicked(activityData)
                }
                holder.tvCoachName.setOnClickListener {
                    mListener?.onActivityItemClicked(activityData)
                }
            }
            else -> {
                holder.ivActivityLink.hide()
                holder.ivActivityStatus.hide()
                holder.groupStats.hide()
                holder.tvCoachName.setOnClickListener {
                    mListener?.onActivityItemClicked(activityData)
                }
            }
        }
        // copy and share activity link
        holder.ivActivityLink.setOnClickListener {
            mListener?.onCopyAndShareActivityLinkClicked(activityData)
        }
        // activity click
        holder.itemView.setOnClickListener {
            mListener?.onActivityItemClicked(activityData)
        }
    }

    override fun getItemCount() = mActivityList.size

    /**
     * Returns the live backing list itself; changes made to it through this reference are not
     * announced to the RecyclerView by this adapter.
     */
    fun getData() = mActivityList

    fun setData(list: ArrayList<ActivityData>) {
        mActivityList = list
        // A full refresh is used because the new list may differ from the old one at any position.
        notifyDataSetChanged()
    }

    fun insertData(list: ArrayList<ActivityData>) {
        // The old size is the index where the appended items begin; for example, 10 existing items
        // plus 5 new ones report a 5-item insert starting at position 10.
        val oldIndex = mActivityList.size
        mActivityList.addAll(list)
        notifyItemRangeInserted(oldIndex, list.size)
    }

    fun setListener(listener: ScheduleActivityViewHolderOnItemClickListener) {
        mListener = listener
    }

    interface ScheduleActivityViewHolderOnItemClickListener {
        fun onJoinActivityClicked(activityData: ActivityData)
        fun onCopyAndShareActivityLinkClicked(activityData: ActivityData)
        fun onActivityItemClicked(activityData: ActivityData)
        fun onAssignCoachClicked(activityData: ActivityData)
        fun onOpenActivityRoomClicked(activityData: ActivityData, isWaitingRoomEnabled: Boolean)
    }

    fun checkAndUpdateActivityInfo(activityData: ActivityData) {
        // Only the first item with a matching activityId is replaced; if no item matches, nothing
        // changes and no notify call is made.
        val pos = mActivityList.indexOfFirst {  it.activityId == activityData.activityId }
        if (pos != -1 && pos <= mActivityList.size -1) {
            mActivityList[pos] = activityData
            notifyItemChanged(pos)
        }
    }

    override fun getHeaderId(position: Int): Long {
        // Adjacent rows that return the same id are shown under one header, so the list needs to
        // be ordered by startDateTime for each date group to appear once.
        return Utility.getStickyHeaderTypeByDate(mActivityList[position].startDateTime)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): ViewHolder {
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_view_sticky_header,
            parent,
            false
        )

        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder?, position: Int) {
        // A null holder, or one that is not a HeaderViewHolder, causes a ClassCastException or an
        // early return instead of setting text.
        val headerHolder = holder as HeaderViewHolder? ?: return
        val context = headerHolder.itemView.context
        // The title comes from the same startDateTime that getHeaderId uses for this position, so
        // the header text and the grouping stay in step.
        val headerValue = Utility.getStickyHeaderTextByDate(context, mActivityList[position].startDateTime)
        headerHolder.tvStickyHeader.text = headerValue
    }
}
