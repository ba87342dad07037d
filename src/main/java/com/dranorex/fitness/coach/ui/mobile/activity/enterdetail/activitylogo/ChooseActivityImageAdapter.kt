/*
 * Shows a list of activity logos, each with its image and its key as a label, and marks the row
 * whose key equals the key passed in at construction. A tap on a row hands that row's logo to the
 * listener set through setListener. The adapter keeps no selection state of its own, so the
 * highlighted row never changes after the adapter is created.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail.activitylogo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogo
import com.dranorex.fitness.coach.extention.loadActivityImage

class ChooseActivityImageAdapter(
        private val mActivityLogoList: ArrayList<ActivityLogo>,
        private val previousSelectedValue: String
) : RecyclerView.Adapter<ChooseActivityImageAdapter.ChooseActivityImageViewHolder>() {

    /**
     * Stays null until setListener is called; taps made before that are dropped.
     */
    private var mListener: ActivityImageOnItemClickListener? = null

    class ChooseActivityImageViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val ivCheckbox: ImageView = root.findViewById(R.id.ivCheckbox)
        val ivActivityImage: ShapeableImageView = root.findViewById(R.id.ivActivityImage)
        val tvActivityImageName: TextView = root.findViewById(R.id.tvActivityImageName)
    }

    interface ActivityImageOnItemClickListener {
        fun onActivityImageItemClick(activityLogo: ActivityLogo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseActivityImageViewHolder {
        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_choose_activity_image, parent, false)
        return ChooseActivityImageViewHolder(root)
    }

    override fun onBindViewHolder(holder: ChooseActivityImageViewHolder, position: Int) {
        with(holder) {
            with(mActivityLogoList[position]) {
                // Exact, case-sensitive string match on Key; the row and its checkbox get the same
                // selected state so their state drawables agree.
                val selected = previousSelectedValue == this.Key
                with(itemView) {
                    isSelected = selected
                }
                ivCheckbox.isSelected = selected
                ivActivityImage.loadActivityImage(this.url)
                tvActivityImageName.text = this.Key
                // The lambda captures this row's logo, and each bind sets a fresh listener, so a
                // recycled holder always reports the logo it currently shows.
                itemView.setOnClickListener {
                    mListener?.onActivityImageItemClick(activityLogo = this)
                }
            }

        }
    }

    override fun getItemCount(): Int = mActivityLogoList.size

    fun setListener(activityImageOnItemClickListener: ActivityImageOnItemClickListener) {
        mListener = activityImageOnItemClickListener
    }

}
