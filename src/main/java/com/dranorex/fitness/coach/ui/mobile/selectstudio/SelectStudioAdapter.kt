/*
 * Shows studio logos as a single-choice grid whose current pick lives in selectedStudioLiveData,
 * where the activity observes it. On each bind, a row's gym_id is compared with the selected
 * studio's gym_id to set the item's selected state. A tap stores that studio and redraws all rows,
 * so the old highlight clears.
 */
package com.dranorex.fitness.coach.ui.mobile.selectstudio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.data.BaseLiveData
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.extention.loadGymLogo

class SelectStudioAdapter : RecyclerView.Adapter<SelectStudioAdapter.SelectStudioViewHolder>() {

    private var dataList: List<Studio>? = null
    val selectedStudioLiveData: BaseLiveData<Studio> = BaseLiveData()
    fun setData(list: List<Studio>, previousSelectedGym: Studio?) {
        dataList = list
        // The previous gym is matched by gym_id rather than by identity, so a different instance
        // from the user data still gets selected. If no gym matches, the current selection is left
        // unchanged.
        previousSelectedGym?.apply {
            list.find { it.gym_id == this.gym_id}?.let {
                selectedStudioLiveData.setData(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return dataList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectStudioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_select_studio, parent, false)
        return SelectStudioViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectStudioViewHolder, position: Int) {
        val studio = dataList?.get(position)
        holder.ivStudio.loadGymLogo(studio?.logo_thumb)
        val selectedStudio = selectedStudioLiveData.getData()
        // Both must be non-null; if the selected gym_id is "A", only the row whose gym_id is "A"
        // is highlighted.
        val isSelected = selectedStudio != null && studio != null && selectedStudio.gym_id == studio.gym_id
        holder.itemView.isSelected = isSelected
        holder.itemView.setOnClickListener {
            studio?.let {
                selectedStudioLiveData.setData(it)
                // Rebinding every row is needed because the previously selected row must also
                // clear its highlight.
                notifyDataSetChanged()
            }
        }
    }

    class SelectStudioViewHolder(root : View) : RecyclerView.ViewHolder(root){
        val ivStudio: ImageView = root.findViewById(R.id.ivStudio)
    }
}
