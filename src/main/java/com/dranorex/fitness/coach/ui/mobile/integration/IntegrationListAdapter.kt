/*
 * Shows each Integration as a RecyclerView row with an icon chosen by its add-on type, plus a
 * status label and two buttons whose text and enabled state come from whether it is configured and
 * from its sync status. Taps on either button are passed, with that row's Integration, to the
 * callback set by setListener. setData replaces the whole list and redraws every row, while
 * insertData appends to the current list and only announces the new range.
 */
package com.dranorex.fitness.coach.ui.mobile.integration

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.constant.AddOnType
import com.dranorex.fitness.coach.data.entity.integration.Integration
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.coach.extention.show

class IntegrationListAdapter :
    RecyclerView.Adapter<IntegrationListAdapter.IntegrationListViewHolder>() {

    /**
     * After setData this is the caller's own list object, so later insertData calls also add to
     * that list.
     */
    private var mIntegrationList = arrayListOf<Integration>()

    /**
     * Stays null until setListener is called, and button taps do nothing while it is null.
     */
    private var mListener: IntegrationListAdapterCallback? = null

    class IntegrationListViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val ivImage: ImageView = root.findViewById(R.id.ivImage)
        val tvActivatedLabel: TextView = root.findViewById(R.id.tvActivatedLabel)
        val tvConfigure: TextView = root.findViewById(R.id.tvConfigure)
        val tvActivateOrDeactivate: TextView = root.findViewById(R.id.tvActivateOrDeactivate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntegrationListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_integrations, parent, false)
        return IntegrationListViewHolder(view)
    }

    override fun onBindViewHolder(holder: IntegrationListViewHolder, pos: Int) {
        val integration = mIntegrationList[pos]

        when (integration.getAddOn()) {
            AddOnType.MIND_BODY -> {
                holder.ivImage.setImageResource(R.drawable.ic_mb)
            }

            AddOnType.MARIANA_TEK -> {
                holder.ivImage.setImageResource(R.drawable.ic_mt)
            }
        }

        // An unconfigured row keeps the activate button disabled, so the user has to go through
        // configuration first.
        if (integration.isConfigured().not()) {
            holder.tvActivatedLabel.hide()
            holder.tvConfigure.setText(R.string.text_configure)
            holder.tvActivateOrDeactivate.setText(R.string.text_activate)
            holder.tvActivateOrDeactivate.isEnabled = false
        } else {
            holder.tvConfigure.setText(R.string.text_view_configuration)

            // Each branch sets the label's visibility and the button's text and enabled state,
            // because a recycled row still shows what the previous item set. For example,
            // ACTIVATED shows the activated label with an enabled deactivate button, while
            // IN_PROGRESS shows the sync label and disables deactivate until the sync ends.
            when (integration.getAddOnSyncStatus()) {
                AddOnStatus.CONFIGURED -> {
                    holder.tvActivatedLabel.hide()
                    holder.tvActivateOrDeactivate.setText(R.string.text_activate)
                    holder.tvActivateOrDeactivate.isEnabled = true
                }

                AddOnStatus.DEACTIVATED -> {
                    holder.tvActivatedLabel.hide()
                    holder.tvActivateOrDeactivate.setText(R.string.text_activate)
                    holder.tvActivateOrDeactivate.isEnabled = true
                }

                AddOnStatus.ACTIVATED -> {
                    holder.tvActivatedLabel.show()
                    holder.tvActivatedLabel.setText(R.string.text_activated)
                    holder.tvActivateOrDeactivate.setText(R.string.text_deactivate)
                    holder.tvActivateOrDeactivate.isEnabled = true
                }

                AddOnStatus.IN_PROGRESS -> {
                    holder.tvActivatedLabel.show()
                    holder.tvActivatedLabel.setText(R.string.text_data_sync_in_progress)
                    holder.tvActivateOrDeactivate.setText(R.string.text_deactivate)
                    holder.tvActivateOrDeactivate.isEnabled = false
                }
            }
        }

        // Listeners are set again on every bind so the captured integration matches the item now
        // in this recycled row.
        holder.tvConfigure.setOnClickListener {
            if (mListener != null) {
                mListener?.onConfigurationClicked(integration)
            }
        }

        holder.tvActivateOrDeactivate.setOnClickListener {
            if (mListener != null) {
                mListener?.onActivateOrDeactivateClicked(integration)
            }
        }
    }

    override fun getItemCount(): Int {
        return mIntegrationList.size
    }

    fun setData(list: ArrayList<Integration>) {
        mIntegrationList = list
        notifyDataSetChanged()
    }

    fun insertData(list: ArrayList<Integration>) {
        // The size is read before addAll so the notified range starts at the old end: with 5 rows
        // and 3 new items, rows 5 to 7 are announced as inserted.
        val previousSize = mIntegrationList.size

        mIntegrationList.addAll(list)

        notifyItemRangeInserted(previousSize, list.size)
    }

    fun setListener(listener: IntegrationListAdapterCallback) {
        mListener = listener
    }

    /**
     * Implemented by the hosting screen, which receives the tapped row's Integration.
     */
    interface IntegrationListAdapterCallback {
        fun onActivateOrDeactivateClicked(integration: Integration)
        fun onConfigurationClicked(integration: Integration)
        fun onGenerateActivationCodeForMb(integration: Integration)
    }
}
