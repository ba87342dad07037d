/*
 * Binds a list of studios to logo tiles and forwards each tile's click to one listener. setData
 * stores the list and the previous selection, then redraws every row. While binding, the row whose
 * gym_id matches the previous selection requests focus.
 */
package com.dranorex.fitness.coach.ui.tv.selectstudio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.extention.loadGymLogo

class SelectStudioTvAdapter : RecyclerView.Adapter<SelectStudioTvAdapter.SelectStudioViewHolder>() {

    private var dataList: MutableList<Studio>? = null
    private var mListener: RecentStudioOnItemClickListener? = null
    private var mPreviousSelectedGym: Studio? = null
    /**
     * This is only overwritten when setData receives a non-null studio, so a later null keeps the
     * earlier id.
     */
    private var mPreviousSelectedGymId: String = ""

    fun setData(list: MutableList<Studio>, previousSelectedGym: Studio?) {
        dataList = list
        mPreviousSelectedGym = previousSelectedGym
        previousSelectedGym?.let { mPreviousSelectedGymId = it.gym_id }
        notifyDataSetChanged()
    }

    fun setListener(searchedDeviceClickListener: RecentStudioOnItemClickListener) {
        mListener = searchedDeviceClickListener
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectStudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_tv_select_studio,
            parent,
            false
        )
        return SelectStudioViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectStudioViewHolder, position: Int) {
        val studio = dataList?.get(position)
        // Rows are recycled, so a row that does not match clears its focus. Example: with a
        // previous id of "12" and rows bound for ids "7" then "12", only the second row requests
        // focus.
        if (mPreviousSelectedGymId == studio?.gym_id)
            holder.itemView.requestFocus()
        else
            holder.itemView.clearFocus()
        holder.ivStudio.loadGymLogo(studio?.logo_thumb)
        // A row bound while no listener is set gets no click handler. The activity therefore calls
        // setListener before it attaches the adapter.
        if (mListener != null)
            holder.itemView.setOnClickListener {
                studio?.let { mListener!!.onSelectStudioItemClick(it) }
            }
    }

    class SelectStudioViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val ivStudio: ImageView = root.findViewById(R.id.ivStudio)
    }

    interface RecentStudioOnItemClickListener {
        fun onSelectStudioItemClick(studio: Studio)
    }
}
