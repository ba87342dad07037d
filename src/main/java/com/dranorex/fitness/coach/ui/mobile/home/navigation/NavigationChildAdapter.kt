/*
 * Shows one parent entry's children in a RecyclerView, one row per NavigationItemChild. When a row
 * is tapped, its navigationType goes to an optional listener that can be set after construction.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranorex.fitness.coach.R

class NavigationChildAdapter(private val navigationChildItems: ArrayList<NavigationItemChild>) :
    RecyclerView.Adapter<NavigationChildAdapter.NavigationChildViewHolder>() {

    /**
     * May be null, or set after rows are bound; each click reads it at tap time, so a later change
     * applies to existing rows too.
     */
    private var mNavigationItemClickListener: NavigationItemClickListener? = null

    class NavigationChildViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val tvNavTitle: TextView = root.findViewById(R.id.tvNavTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationChildViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(
            R.layout.item_view_navigation_item_child,
            parent,
            false
        )
        return NavigationChildViewHolder(root)
    }

    override fun onBindViewHolder(holder: NavigationChildViewHolder, pos: Int) {
        val navigationItem = navigationChildItems[pos]

        holder.tvNavTitle.setText(navigationItem.itemTextResId)

        // The lambda captures the item for this position, so a recycled holder gets a new listener
        // on each bind and never reports the previous row's tag.
        holder.itemView.setOnClickListener {
            mNavigationItemClickListener?.onNavItemClicked(navigationItem.navigationType)
        }
    }

    override fun getItemCount(): Int {
        return navigationChildItems.size
    }

    fun setNavigationItemClickListener(navigationItemClickListener: NavigationItemClickListener?) {
        this.mNavigationItemClickListener = navigationItemClickListener
    }

}
