/*
 * Shows coaches in a RecyclerView and reports the tapped coach through selectedCoachLiveData to
 * whoever observes it. The highlighted row is set once, from the selectedCoachId passed to the
 * constructor. A tap only sets the LiveData. It does not re-bind rows, so the highlight stays
 * where it was.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.schedule.assigncoach

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.extention.getColorCompat
import com.dranorex.fitness.coach.extention.loadProfilePic

class AssignCoachAdapter(private val mCoachList: ArrayList<Coach>, private val selectedCoachId: String?) : RecyclerView.Adapter<AssignCoachAdapter.AssignCoachViewHolder>() {

	/**
	 * This is set only by the row click listener in onBindViewHolder.
	 */
	var selectedCoachLiveData: BaseLiveData<Coach> = BaseLiveData()

	class AssignCoachViewHolder(root: View) : RecyclerView.ViewHolder(root) {

		val ivCoachImage: ImageView = root.findViewById(R.id.ivCoachImage)
		val tvCoachName: TextView = root.findViewById(R.id.tvCoachName)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignCoachViewHolder {

		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_assign_coach, parent, false)
		return AssignCoachViewHolder(view)
	}

	override fun onBindViewHolder(holder: AssignCoachViewHolder, pos: Int) {

		val coach = mCoachList[pos]

		// Kotlin equality is used here, so a null selectedCoachId highlights only a coach whose
		// user_id is also null. The background is set in both branches so that a recycled holder
		// drops a highlight from its earlier row.
		val selectedColor = if (coach.user_id == selectedCoachId) R.color.colorPrimary else R.color.color_000000_00_alpha
		val selectedColorInt = holder.itemView.context.getColorCompat(selectedColor)
		holder.itemView.setBackgroundColor(selectedColorInt)

		holder.ivCoachImage.loadProfilePic(coach.profile_pic_thumb)
		holder.tvCoachName.text = coach.coachName
		// The listener is set again on each bind, so a recycled view reports the coach now at its
		// position. It does not report the one it showed before.
		holder.itemView.setOnClickListener {
			selectedCoachLiveData.data = coach
		}
	}

	override fun getItemCount(): Int {
		return mCoachList.size
	}
}
