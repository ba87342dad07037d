/*
 * Renders each Room as a grid cell showing its name and a status label, and forwards cell clicks
 * to the registered RoomOnItemClickListener. The data list and the listener are set after
 * construction; until setData is called, the item count is zero. Cells for running rooms are
 * disabled and dimmed unless the logged-in user whose id is passed to the constructor created
 * them.
 */
package com.dranorex.fitness.coach.ui.tv.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.room.Room

class SelectRoomTvAdapter(private val currentLoggedInUserId: String) :
    RecyclerView.Adapter<SelectRoomTvAdapter.RoomViewHolder>() {

    /**
     * Holds the caller's list by reference; setData replaces it and redraws every cell.
     */
    private var dataList: ArrayList<Room>? = null

    private var mListener: RoomOnItemClickListener? = null

    fun setData(list: ArrayList<Room>) {
        dataList = list
        notifyDataSetChanged()
    }

    fun setListener(roomOnItemClickListener: RoomOnItemClickListener) {
        this.mListener = roomOnItemClickListener
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        return RoomViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_view_tv_select_room,
                    parent,
                    false
                )
        )
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val context = holder.itemView.context
        val room = dataList?.get(position)
        if (room != null) {
            // Falls back to a default label when the name is null or empty.
            holder.tvRoomName.text =
                if (room.name.isNullOrEmpty())
                    context.getString(R.string.text_default_room_name_display)
                else room.name

            val activityStatus = room.activity_status
            // Any status other than STARTED or IN_WAITING_ROOM, including null and ENDED, counts
            // as available and enabled. The enabled state and alpha are set on every bind because
            // recycled views keep their earlier values.
            val roomStatus = if (activityStatus.isNullOrEmpty()
            || activityStatus != "STARTED" && activityStatus != "IN_WAITING_ROOM") {
                holder.itemView.isEnabled = true
                holder.itemView.alpha = 1.0F
                R.string.text_available
            } else {
                // a running room can only be picked by its creator (or if it has none)
                val created_by = room.created_by ?: ""
                // Example: a STARTED room created by u1 and viewed by u2 is disabled and drawn at
                // 0.5 alpha; a room with no creator stays enabled.
                holder.itemView.isEnabled = created_by.isEmpty() || created_by == currentLoggedInUserId
                holder.itemView.alpha = if (holder.itemView.isEnabled) 1.0F else 0.5F
                // IN_WAITING_ROOM maps to the in-progress label, and STARTED maps to ongoing.
                if (activityStatus == "IN_WAITING_ROOM") R.string.text_in_progress else R.string.text_ongoing
            }
            holder.tvRoomStatus.setText(roomStatus)

            holder.itemView.setOnClickListener { mListener?.onRoomItemClick(room) }
        } else {
            // Clears the text and the listener so a recycled cell shows nothing stale.
            holder.tvRoomName.text = ""
            holder.tvRoomStatus.text = ""
            holder.itemView.setOnClickListener(null)
        }
    }

    class RoomViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvRoomName: TextView = root.findViewById(R.id.tvRoomName)
        val tvRoomStatus: TextView = root.findViewById<TextView>(R.id.tvRoomStatus)
    }

    interface RoomOnItemClickListener {
        fun onRoomItemClick(room: Room)
    }

}
