/*
 * Shows a ranked board of activity participants, one row each, on a TV screen. Callers hand over
 * the ranking list and a map of users by id through setData, and can set the activity status and a
 * click listener, which are read on the next bind. Each row is filled by looking up its ranking's
 * user_id in the map, then setting the name, rank, photo, calories and heart-rate text and picking
 * the row's background colour and transparency from the user's status and heart-rate percentage.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal
import com.dranorex.fitness.coach.data.entity.activity.ActivityUsers
import com.dranorex.fitness.coach.extention.formattedCalorie
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.loadProfilePic
import com.dranorex.fitness.coach.extention.onFocusChangeListener
import com.dranorex.fitness.coach.extention.show
import com.dranorex.fitness.coach.extention.toCamelCase
import com.dranorex.fitness.coach.utill.HeartbeatUtill
import kotlinx.android.synthetic.main.item_view_tv_board.view.*
import kotlin.math.roundToInt

class BoardTvAdapter : RecyclerView.Adapter<BoardTvAdapter.BoardViewHolder>() {

    /**
     * Both collections are kept by reference, not copied; a null ranking list gives zero rows.
     */
    private var rankings: ArrayList<ActivityBoardDataLocal>? = null
    private var usersMap: HashMap<String, ActivityUsers>? = null
    private var activityStatus: String? = null
    private var mListener: BoardOnItemClickListener? = null


    /**
     * Does not refresh the list, so a new status only shows on rows bound after the call.
     */
    fun setActivityStatus(activityStatus: String) {
        this.activityStatus = activityStatus
    }

    fun setData(
        rankings: ArrayList<ActivityBoardDataLocal>?,
        usersMap: HashMap<String, ActivityUsers>?
    ) {
        this.rankings = rankings
        this.usersMap = usersMap
        // Rebinds every visible row, so a status set before this call reaches all of them.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return rankings?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        return BoardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_tv_board, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        // The row's rank comes from the position it is bound to, so position 0 is shown as rank 1
        // through the format string.
        val rank = position
        val mContext: Context = holder.itemView.context

        val activityBoard = rankings?.get(rank)
        var users: ActivityUsers? = null
        try {
            // A ranking whose user_id has no entry in the map leaves users null, which the
            // heart-rate branch below treats as an unknown user.
            users = usersMap?.get(activityBoard?.user_id)
            holder.tvName.text = users?.first_name?.toCamelCase().toString()
            // In the waiting room no order exists yet, so the rank label is hidden rather than
            // left showing a recycled value.
            if (activityStatus == "IN_WAITING_ROOM") {
                holder.tvRank.hide()
            } else {
                holder.tvRank.show()
                holder.tvRank.text =
                    String.format(mContext.getString(R.string.text_rank_with_number), (rank + 1))
            }
            holder.ivImage.loadProfilePic(users?.profile_pic_thumb)


            val calories: Double? = activityBoard?.calories_burnt
            // Calories that have not been reported show as "---" rather than zero.
            if (calories == null) {
                holder.tvCalorie.text = "---"
            } else {
                holder.tvCalorie.text = calories.formattedCalorie()
            }

            var percentage: Double
            // A missing user shows "---" with the colour for 0, so the recycled holder keeps
            // nothing from the row it last showed.
            if (users == null) {
                holder.tvHeart.text = "---"
                holder.itemView.alpha = 1.0f
                holder.itemView.setBackgroundColor(
                    HeartbeatUtill.getHeartBeatPercentageColor(mContext, 0)
                )
            }
            users?.let {
                // A user who has finished is shown dimmed to 70% on a fixed grey, whatever their
                // last heart rate was.
                if (it.user_status_in_activity == "ENDED") {
                    holder.tvHeart.text = "---"
                    holder.itemView.alpha = 0.7f
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.color_979797)
                    )
                } else {
                    percentage = it.max_heart_rate_percent ?: 0.0
                    // A missing or non-positive percentage shows "---" and uses the colour for 0.
                    // For example, 72.6 shows "73%" and takes the colour for 73.
                    if (it.max_heart_rate_percent == null || it.max_heart_rate_percent!! <= 0.0) {
                        holder.tvHeart.text = "---"
                        percentage = 0.0
                    } else {
                        holder.tvHeart.text = """${percentage.roundToInt()}%"""
                    }
                    holder.itemView.alpha = 1.0f
                    holder.itemView.setBackgroundColor(
                        HeartbeatUtill.getHeartBeatPercentageColor(
                            mContext,
                            percentage.roundToInt()
                        )
                    )
                }
            }

            // Set again on every bind. A tap reaches the listener only when the row's user was
            // found and a listener has been set.
            holder.itemView.setOnClickListener {
                users?.let { _user ->
                    mListener?.let {
                        it.onBoardItemClick(_user)
                    }

                }
            }
        } catch (e: Exception) {
            // Any failure is only logged, so the row keeps whatever fields were set before the
            // exception.
            e.printStackTrace()
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the row's position, so it belongs to a slot on the board, not to a user.
        return position.toLong()

    }

    fun setListener(boardOnItemClickListener: BoardOnItemClickListener) {
        mListener = boardOnItemClickListener
    }


    class BoardViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvName: TextView = root.tvName
        val tvRank: TextView = root.tvRank
        val tvHeart: TextView = root.tvHeart
        val tvCalorie: TextView = root.tvCalorie
        val ivImage: ImageView = root.ivImage

        init {

            // Runs once for each inflated row, so recycled rows keep their focus behaviour without
            // setting it up again.
            root.onFocusChangeListener()

        }
    }

    /**
     * Receives the user behind a tapped row. The adapter calls it only for rows whose user is in
     * the map.
     */
    interface BoardOnItemClickListener {
        fun onBoardItemClick(activityUsers: ActivityUsers)
    }


}
