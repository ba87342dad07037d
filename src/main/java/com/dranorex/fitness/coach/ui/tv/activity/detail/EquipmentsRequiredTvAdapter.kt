/*
 * RecyclerView adapter that lists required equipment on the TV detail screen, one TextView per
 * row. setData swaps in the whole list and redraws every row. onBindViewHolder formats each entry
 * with a leading bullet and a trailing asterisk when it is required.
 */
package com.dranorex.fitness.coach.ui.tv.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.room.EquipmentsRequired

class EquipmentsRequiredTvAdapter :
    RecyclerView.Adapter<EquipmentsRequiredTvAdapter.EquipmentsRequiredViewHolder>() {

    class EquipmentsRequiredViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvEquipmentName: TextView = rootView.findViewById(R.id.tvEquipmentName)
    }

    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private var mEquipmentsList = ArrayList<EquipmentsRequired>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EquipmentsRequiredViewHolder {
        return EquipmentsRequiredViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_tv_equipment_required,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: EquipmentsRequiredViewHolder, pos: Int) {
        val equipment = mEquipmentsList[pos]
        // A null flag counts as not required.
        val isRequired = equipment.isRequired ?: false

        // For example, name "Mat" with isRequired true becomes "•  Mat*", while a null name leaves
        // just the bullet and two spaces.
        var name = "•  ${equipment.name.orEmpty()}"
        if (isRequired) {
            name = "$name*"
        }

        holder.tvEquipmentName.text = name
    }

    override fun getItemCount(): Int {
        return mEquipmentsList.size
    }

    fun setData(data: ArrayList<EquipmentsRequired>) {
        // Keeps the caller's list reference and notifies a full data change, so every visible row
        // is rebound.
        mEquipmentsList = data
        notifyDataSetChanged()
    }
}
