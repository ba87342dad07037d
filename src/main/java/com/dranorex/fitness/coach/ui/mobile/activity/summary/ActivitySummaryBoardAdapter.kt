/*
 * Shows a board of activity participants in a RecyclerView, one row per ActivityUsers entry.
 * setData swaps in a new list and redraws every row. onBindViewHolder fills each row's picture,
 * name, heart-rate ring, rank and calories from the entry at that position. Tapping a row hands
 * that row's entry to the listener given to setListener. The holder finds its views once and
 * attaches the fixed rank and calorie icons.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.summary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import com.dranorex.fitness.coach.utill.Utility

import kotlin.math.roundToInt

class ActivitySummaryBoardAdapter :
    RecyclerView.Adapter<ActivitySummaryBoardAdapter.BoardViewHolder>() {

    /**
     * May stay null, and taps are then ignored through the null-safe call.
     */
    private var mListener: ActivitySummaryBoardItemClickListener? = null
    private var usersList = ArrayList<ActivityUsers>()

    /**
     * Keeps the caller's list object and rebinds every visible row with no diffing, so later
     * changes to that list show only after another notify.
     */
    fun setData(usersList: ArrayList<ActivityUsers>) {
        this.usersList = usersList
        notifyDataSetChanged()
    }

    fun setListener(activitySummaryBoardItemClickListener: ActivitySummaryBoardItemClickListener) {
        this.mListener = activitySummaryBoardItemClickListener
    }

    override fun getItemCount(): Int = usersList.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder =
        BoardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_board,
                parent, false
            )
        )

    override fun onBindViewHolder(boardViewHolder: BoardViewHolder, position: Int) {
        // The position is always in range because getItemCount reports this same list's size.
        val activityUserModel: ActivityUsers = usersList[position]
        val context: Context = boardViewHolder.itemView.context
        boardViewHolder.ivUser.loadProfilePic(activityUserModel.profile_pic_thumb)
        boardViewHolder.tvUserFirstName.text = activityUserModel.first_name?.toCamelCase()

        // A null percent becomes 0.0 and leaves the ring empty. The colour is looked up from the
        // rounded value while the progress uses the exact one, so 72.6 picks the colour for 73 and
        // fills 72.6.
        var maxHeartBeat: Double = activityUserModel.avg_of_max_heart_rate_percent ?: 0.0
        boardViewHolder.circularProgressBar.progressBarColor =
            HeartbeatUtill.getHeartBeatPercentageColor(
                context,
                maxHeartBeat.roundToInt()
            )
        boardViewHolder.circularProgressBar.progress = maxHeartBeat.toFloat()

        // A null rank maps to -1 and, like any negative rank, shows "-". A rank of 0 is shown as
        // "0".
        val rank: Int = activityUserModel.rank ?: -1

        boardViewHolder.tvRank.text = if (rank < 0) "-" else rank.toString()

        // A null value becomes 0.0 and shows "0", and only a negative amount shows "-". For
        // example, 120.4 is shown as "120".
        val caloriesBurned: Double = activityUserModel.calories_burnt ?: 0.0
        boardViewHolder.tvCaloriesBurned.text = if (caloriesBurned < 0) "-" else
            caloriesBurned.roundToInt()
                .toString()

        // The listener is read when the tap happens, so one set after binding still gets the
        // click, with the model captured for this row.
        boardViewHolder.itemView.setOnClickListener {
            mListener?.onActivitySummaryBoardItemClick(activityUserModel)
        }
    }


    /**
     * Views are found once per holder and reused each time RecyclerView recycles it.
     */
    class BoardViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val ivUser: ImageView = root.findViewById(R.id.ivUser)
        val tvUserFirstName: TextView = root.findViewById(R.id.tvUserFirstName)
        val tvCaloriesBurned: TextView = root.findViewById(R.id.tvCaloriesBurned)
        val tvRank: TextView = root.findViewById(R.id.tvRank)
        val circularProgressBar: CircularProgressBar =
            root.findViewById(R.id.circularProgressBar)


        /**
         * Icons are the same for every row, so they are set once here and not on each bind.
         * Dimension pixels are truncated to whole pixels by toInt.
         */
        init {
            val context: Context = root.context
            tvCaloriesBurned.setCompoundDrawables(
                Utility.getDrawable(
                    context,
                    R.drawable.ic_calories,
                    context.resources.getDimension(R.dimen.dimen_9dp).toInt(),
                    context.resources.getDimension(R.dimen.dimen_7dp).toInt()
                ), null, null, null
            )

            tvRank.setCompoundDrawables(
                Utility.getDrawable(
                    context,
                    R.drawable.ic_rank_small,
                    context.resources.getDimension(R.dimen.dimen_8dp).toInt(),
                    context.resources.getDimension(R.dimen.dimen_6dp).toInt()
                ), null, null, null
            )
        }
    }

    interface ActivitySummaryBoardItemClickListener {
        fun onActivitySummaryBoardItemClick(activityUserModel: ActivityUsers)
    }
}
