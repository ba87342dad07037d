/*
 * Feeds a RecyclerView of drawer entries, where each row holds a title and a nested list of child
 * entries in its own NavigationChildAdapter. Tapping a title with no children reports that entry's
 * navigationType to the listener. Tapping a title that has children flips the entry's isExpanded
 * flag and rebinds that row, which shows or hides the nested list. The expanded state lives on the
 * items themselves, so it survives rebinding and scrolling.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R

/**
 * The drawer's items (Navigation.getItems): an item with children expands or collapses them, any
 * other reports its navigationType.
 */
class NavigationAdapter(context: Context, isGymOwner: Boolean) :
    RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder>() {

    private val navigationItems = Navigation.getItems(context, isGymOwner)
    private var mNavigationItemClickListener: NavigationItemClickListener? = null

    class NavigationViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvNavTitle: TextView = root.findViewById(R.id.tvNavTitle)
        val rvNavChildItems: RecyclerView = root.findViewById(R.id.rvNavChildItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NavigationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_view_navigation_item, parent, false)
    )

    override fun onBindViewHolder(holder: NavigationViewHolder, pos: Int) {
        val navigationItem = navigationItems[pos]
        holder.tvNavTitle.setText(navigationItem.itemTextResId)
        holder.tvNavTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(navigationItem.itemIconResId, 0, 0, 0)
        // A new layout manager and child adapter are made on each bind, and the child adapter gets
        // whichever listener is set at that moment. A listener set later reaches it only when the
        // row is bound again.
        holder.rvNavChildItems.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.rvNavChildItems.adapter = NavigationChildAdapter(navigationItem.childItems).apply {
            setNavigationItemClickListener(mNavigationItemClickListener)
        }
        // Set on every bind, because a recycled row keeps the visibility of the last item it
        // showed.
        holder.rvNavChildItems.visibility = if (navigationItem.isExpanded) View.VISIBLE else View.GONE
        holder.tvNavTitle.setOnClickListener {
            if (navigationItem.childItems.isEmpty()) {
                mNavigationItemClickListener?.onNavItemClicked(navigationItem.navigationType)
            } else {
                navigationItem.isExpanded = !navigationItem.isExpanded
                notifyItemChanged(pos)
            }
        }
    }

    override fun getItemCount() = navigationItems.size

    fun setNavigationItemClickListener(navigationItemClickListener: NavigationItemClickListener?) {
        mNavigationItemClickListener = navigationItemClickListener
    }
}
