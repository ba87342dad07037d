/*
 * Binds a list of Room entities into item_view_room rows, each showing a name (or a default
 * label), a formatted count of completed activities and a remove action. Taps on the remove action
 * go to the listener set by the activity. The activity replaces the whole list through setRoomList
 * and drops single rows through removeRoom, which animates only the affected row.
 */
package com.dranorex.fitness.coach.ui.mobile.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.room.Room
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show
import java.util.Locale

class RoomAdapter : RecyclerView.Adapter<RoomAdapter.RoomViewHolder>() {

    private var mListener: RoomOnItemClickListener? = null
    /**
     * Holds the list reference handed to setRoomList, not a copy.
     */
    private var mRoomList: ArrayList<Room> = ArrayList()

    interface RoomOnItemClickListener {
        fun onRemoveRoomClicked(room: Room)
    }

    fun setListener(roomOnItemClickListener: RoomOnItemClickListener) {
        this.mListener = roomOnItemClickListener
    }

    fun setRoomList(roomList: ArrayList<Room>) {
        this.mRoomList = roomList
        // Rebinds every row without item animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_room, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RoomViewHolder, pos: Int) {
        val context = holder.itemView.context
        val room = mRoomList[pos]
        // Rows without a name get the default label and no remove action; both branches set
        // visibility because holders are recycled.
        if (room.name.isNullOrEmpty()) {
            holder.tvRemove.hide()
            holder.tvRoomName.text = context.getString(R.string.text_default_room_name_display)
        } else {
            holder.tvRemove.show()
            holder.tvRoomName.text = room.name
        }
        // A null count is shown as 0, and Locale.US keeps the number's formatting independent of
        // the device locale.
        val activityDone = room.activities_done ?: 0
        val activityDoneDisplayText = String.format(
            Locale.US,
            context.getString(R.string.text_activity_completed_with_number),
            activityDone
        )
        holder.tvActivityCompleted.text = activityDoneDisplayText

        // The listener captures the room bound at this moment, so a recycled holder always reports
        // the room it currently shows.
        holder.tvRemove.setOnClickListener {
            mListener?.onRemoveRoomClicked(room)
        }
    }

    class RoomViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvRoomName: TextView = root.findViewById(R.id.tvRoomName)
        val tvActivityCompleted: TextView = root.findViewById(R.id.tvActivityCompleted)
        val tvRemove: TextView = root.findViewById(R.id.tvRemove)
    }

    override fun getItemCount(): Int {
        return mRoomList.size
    }

    fun removeRoom(room: Room) {
        // The index is taken before removal, so notifyItemRemoved gets the old position. For
        // example, removing the room at index 2 of 5 leaves 4 rows and animates position 2, while
        // an absent room gives -1 and changes nothing.
        val index = mRoomList.indexOf(room)
        if (index >= 0 && index < mRoomList.size) {
            this.mRoomList.remove(room)
            notifyItemRemoved(index)
        }
    }
}
