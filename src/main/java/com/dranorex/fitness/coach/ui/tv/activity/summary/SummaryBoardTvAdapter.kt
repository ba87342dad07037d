/*
 * Shows activity participants as focusable TV board rows with name, rank, profile picture,
 * calories and average max heart-rate percent, and tints each row with a color picked from that
 * percent. A caller passes the list with setData and a click listener with setListener. Binding
 * reads both, so the listener must be set before rows are bound for their clicks to reach it.
 */
package com.dranorex.fitness.coach.ui.tv.activity.summary

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.formattedCalorie
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.utill.HeartbeatUtill

import kotlinx.android.synthetic.main.item_view_tv_board.view.*

import kotlin.math.roundToInt

class SummaryBoardTvAdapter :
    RecyclerView.Adapter<SummaryBoardTvAdapter.BoardViewHolder>() {

    /**
     * Stays null until setData is called, and getItemCount then reports zero rows.
     */
    private var activityUsers: ArrayList<ActivityUsers>? = null
    private var mListener: SummaryBoardOnItemClickListener? = null

    /**
     * Keeps the given list reference and redraws every row.
     */
    fun setData(activityUsers: ArrayList<ActivityUsers>?) {
        this.activityUsers = activityUsers
        notifyDataSetChanged()
    }

    /**
     * Only rows bound after this call get a click handler, because onBindViewHolder attaches one
     * only when a listener is already set.
     */
    fun setListener(boardOnItemClickListener: SummaryBoardOnItemClickListener) {
        this.mListener = boardOnItemClickListener
    }

    override fun getItemCount(): Int {
        return activityUsers?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        return BoardViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_tv_board,
                parent,
                false
            )
        )
    }

    interface SummaryBoardOnItemClickListener {
        fun onSelectBoardItemClick(activityUsers: ActivityUsers)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        val context = holder.itemView.context

        val board = activityUsers?.get(position)

        // Any exception while filling the row is printed and swallowed, which can leave the row
        // partly showing values from the view it was recycled from.
        try {
            holder.tvName.text = board?.first_name?.toCamelCase().toString()
            holder.tvRank.text = String.format(
                "${context.getString(R.string.text_rank_with_number)}",
                board?.rank
            )
            holder.ivImage.loadProfilePic(board?.profile_pic_thumb)

            val calorieCount = board?.calories_burnt
            if (calorieCount == null) {
                holder.tvCalorie.text = "---"
            } else {
                holder.tvCalorie.text = calorieCount.formattedCalorie()
            }

            // A missing value and an exact zero are treated alike: both show the dash and look up
            // the color for 0 percent. Otherwise, for example, 72.6 shows as 73% and colors the
            // row for 73.
            var hearRatePer = board?.avg_of_max_heart_rate_percent ?: 0.0

            if (hearRatePer == 0.0) {
                holder.tvHeart.text = "---"
                hearRatePer = 0.0
            } else {
                holder.tvHeart.text = "${hearRatePer.roundToInt()}%"
            }


            holder.itemView.setBackgroundColor(
                HeartbeatUtill.getHeartBeatPercentageColor(
                    context,
                    hearRatePer.roundToInt()
                )
            )

            // The handler reads mListener when the click happens, so a listener set later by
            // setListener is the one that gets notified.
            mListener?.also {
                holder.itemView.setOnClickListener {
                    board?.also { item ->
                        mListener!!.onSelectBoardItemClick(item)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ids are the row positions, so an id follows the row index rather than a particular user.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class BoardViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvName = root.tvName
        val tvRank = root.tvRank
        val tvHeart = root.tvHeart
        val tvCalorie = root.tvCalorie
        val ivImage = root.ivImage

        init {

            // When focus moves onto a row it zooms in, and when focus leaves it zooms out.
            // fillAfter keeps the row at its final scale once the animation ends.
            root.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                when (hasFocus) {
                    true -> {
                        val scaleZoomIn =
                            AnimationUtils.loadAnimation(root.context, R.anim.scale_in_tv)
                        root.startAnimation(scaleZoomIn)
                        scaleZoomIn.fillAfter =
                            true
                    }
                    else -> {
                        val scaleZoomOut =
                            AnimationUtils.loadAnimation(root.context, R.anim.scale_out_tv)
                        root.startAnimation(scaleZoomOut)
                        scaleZoomOut.fillAfter =
                            true
                    }
                }
            }
        }
    }
}
