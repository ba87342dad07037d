/*
 * Top-level drawer entry; isExpanded is mutable UI state, and childItems defaults to an empty
 * list.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

class NavigationItem(val itemTextResId: Int, val itemIconResId: Int, val navigationType: String, val childItems: ArrayList<NavigationItemChild> = ArrayList()) {
    var isExpanded = false
}
