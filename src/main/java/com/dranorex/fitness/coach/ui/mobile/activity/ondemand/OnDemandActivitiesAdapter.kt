/*
 * Lists a coach's on-demand activities, binding each ActivityData to a row. Each row shows the
 * thumbnail, name, duration and types, start time and view count, plus the coach name for gym
 * owners only. Callers load the list with setData, append pages with insertData, and refresh
 * single rows with itemUpdated or checkAndUpdateActivityInfo. Row taps, the publish switch and the
 * play button go to an OnDemandActivitiesAdapterCallback. The upload-info icon opens a message
 * dialog that the adapter owns itself.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.ondemand

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData
import com.dranorex.fitness.coach.extention.formatDate
import com.dranorex.fitness.coach.extention.formatDuration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.invisible
import com.dranorex.fitness.coach.extention.loadActivityImageStartRounded
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.ui.tv.customview.SingleButtonDialog
import com.dranorex.fitness.coach.utill.Utility

class OnDemandActivitiesAdapter(
    private val isGymOwner: Boolean
) : RecyclerView.Adapter<OnDemandActivitiesAdapter.OnDemandActivityViewHolder>() {

    private var mListener: OnDemandActivitiesAdapterCallback? = null
    private var mActivityList = ArrayList<ActivityData>()
    /**
     * Holds the last info dialog, so a second tap replaces it instead of stacking another.
     */
    private var mDialog: Dialog? = null

    /**
     * Returns the live backing list, not a copy; changes made through it bypass the adapter's
     * notifications.
     */
    fun getData(): ArrayList<ActivityData> = mActivityList

    fun setData(list: ArrayList<ActivityData>) {
        // Keeps the caller's list object, so later insertData calls add to that same list.
        mActivityList = list
        notifyDataSetChanged()
    }

    fun insertData(list: ArrayList<ActivityData>) {
        // With 10 rows and 5 new items, positionStart is 10 and rows 10 to 14 are announced as
        // inserted.
        val positionStart = mActivityList.size
        mActivityList.addAll(list)
        notifyItemRangeInserted(positionStart, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnDemandActivityViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_on_demand_activities, parent, false)
        return OnDemandActivityViewHolder(root,isGymOwner)
    }

    override fun onBindViewHolder(holder: OnDemandActivityViewHolder, position: Int) {
        val mContext = holder.itemView.context
        val data = mActivityList.get(position)
        holder.ivActivityImage.loadActivityImageStartRounded(
            data.activityLogoThumb,
            R.dimen.dimen_5dp
        )
        val activityName = data.name ?: ""
        holder.tvActivityName.text = activityName
        val duration = data.durationInMinutes.formatDuration()
        val activityTypes = Utility.getActivityTypesDisplayText(data.activityTypes)
        // The types text follows a pipe only when it is non-empty, giving either the duration
        // alone or the duration, a pipe and the types.
        holder.tvDurationAndType.text =
            duration + (if (activityTypes.isEmpty()) "" else " | $activityTypes")
        val startedAt = data.startedAt
        // startedAt is parsed with the first pattern and rendered with the second; a null start
        // shows an empty string.
        holder.tvDateAndTime.text = if (startedAt != null) startedAt.formatDate(
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE dd MMM, hh:mm aa", true
        ) else ""
        val views = data.totalAttempts
        // A null attempt count is shown as 0.
        holder.tvViewsCount.text = if (views != null) views.toString() else "0"

        // Comparing with true treats a null flag as false. While conversion runs, play is hidden,
        // the info icon is shown, and the switch is made invisible rather than gone, so it keeps
        // its space in the layout.
        if (data.onDemandVideoConversionIsInProgress == true) {
            holder.ivPlay.hide()
            holder.ivUploadProgressInfo.show()
            holder.ivPublishedSwitch.invisible()
        } else {
            holder.ivPlay.show()
            holder.ivUploadProgressInfo.hide()
            holder.ivPublishedSwitch.show()
            // Set again on every bind because holders are reused across rows.
            holder.ivPublishedSwitch.isSelected = data.isPublished == true
        }
        holder.tvCoachName.text = data.getCoachName()

        holder.itemView.setOnClickListener {
            mListener?.onOnDemandItemClicked(data)
        }
        holder.ivPublishedSwitch.setOnClickListener {
            mListener?.onPublishedOrUnpublishedClicked(data)
        }
        holder.ivPlay.setOnClickListener {
            mListener?.onPlayButtonClicked(data)
        }
        holder.ivUploadProgressInfo.setOnClickListener {
            showUploadProgressMessage(mContext)

        }
    }

    private fun showUploadProgressMessage(mContext: Context) {
        if (mDialog != null && mDialog!!.isShowing)
            mDialog!!.dismiss()
        mDialog = SingleButtonDialog.SingleButtonDialogBuilder(mContext)
            .setMessage(R.string.text_published_wait_message)
            .setPositiveListener(R.string.text_ok, null)
            .setCancelable(true)
            .show()
    }

    override fun getItemCount(): Int = mActivityList.size

    fun setListener(listener: OnDemandActivitiesAdapterCallback) {
        mListener = listener
    }

    /**
     * Coach name visibility is decided once, when the holder is created, because isGymOwner is
     * fixed for the whole adapter.
     */
    class OnDemandActivityViewHolder(root: View,isGymOwner : Boolean) : RecyclerView.ViewHolder(root) {
        val ivActivityImage: ShapeableImageView = root.findViewById(R.id.ivActivityImage)

        val tvDurationAndType: TextView = root.findViewById(R.id.tvDurationAndType)
        val tvActivityName: TextView = root.findViewById(R.id.tvActivityName)
        val tvDateAndTime: TextView = root.findViewById(R.id.tvDateAndTime)
        val tvCoachName: TextView = root.findViewById(R.id.tvCoachName)
        val tvViewsCount: TextView = root.findViewById(R.id.tvViewsCount)
        val ivPlay: ImageView = root.findViewById(R.id.ivPlay)
        val ivUploadProgressInfo: ImageView = root.findViewById(R.id.ivUploadProgressInfo)
        val ivPublishedSwitch: ImageView = root.findViewById(R.id.ivPublishedSwitch)

        init {
            if (isGymOwner)
                tvCoachName.show()
            else
                tvCoachName.hide()
        }
    }

    interface OnDemandActivitiesAdapterCallback {
        fun onOnDemandItemClicked(activityData: ActivityData)
        fun onPublishedOrUnpublishedClicked(activityData: ActivityData)
        fun onPlayButtonClicked(activityData: ActivityData)
    }

    fun itemUpdated(
        activityData: ActivityData
    ) {
        // indexOf depends on ActivityData equality. The list entry is not replaced, so this only
        // redraws a row whose object was already changed.
        val index = mActivityList.indexOf(activityData)
        if (index in 0 until itemCount) {
            notifyItemChanged(index)
        }
    }

    fun checkAndUpdateActivityInfo(activityData: ActivityData) {
        // Matches by activityId and swaps in the new object before notifying, so a fresh copy from
        // elsewhere replaces the stale row; with no match the list is left untouched.
        val posToBeUpdated = mActivityList.indexOfFirst { it.activityId == activityData.activityId }
        if (posToBeUpdated != -1 && posToBeUpdated <= mActivityList.size -1) {
            mActivityList[posToBeUpdated] = activityData
            notifyItemChanged(posToBeUpdated)
        }
    }
}
