/*
 * Shows a bulleted list of equipment names. Entries marked as required get a trailing asterisk.
 * The list is empty until setData hands in a list, which replaces the whole list and redraws every
 * row.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.room.EquipmentsRequired

class EquipmentsRequiredAdapter : RecyclerView.Adapter<EquipmentsRequiredAdapter.EquipmentsRequiredViewHolder>() {

	/**
	 * Because this starts empty, getItemCount returns 0 until setData is called.
	 */
	private var mEquipmentsList: ArrayList<EquipmentsRequired> = arrayListOf()

	class EquipmentsRequiredViewHolder(root: View) : RecyclerView.ViewHolder(root) {

		val tvEquipmentName: TextView = root.findViewById(R.id.tvEquipmentName)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipmentsRequiredViewHolder {

		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_equipment_required, parent, false)
		return EquipmentsRequiredViewHolder(view)
	}

	override fun onBindViewHolder(holder: EquipmentsRequiredViewHolder, pos: Int) {

		val equipment = mEquipmentsList[pos]
		// For example, name "Mat" with isRequired true shows "•  Mat*". A null name shows just the
		// bullet. A null or false isRequired adds no asterisk.
		var equipmentNameString = "•  ${equipment.name.orEmpty()}"
		if (equipment.isRequired == true) {
			equipmentNameString += "*"
		}
		holder.tvEquipmentName.text = equipmentNameString
	}

	override fun getItemCount(): Int {
		return mEquipmentsList.size
	}

	/**
	 * The caller's list instance is kept as is, not copied. notifyDataSetChanged then re-binds
	 * every row.
	 */
	fun setData(list: ArrayList<EquipmentsRequired>) {
		mEquipmentsList = list
		notifyDataSetChanged()
	}
}
