/*
 * Callback that receives the navigation tag of a tapped drawer entry.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

interface NavigationItemClickListener {
    fun onNavItemClicked(navigationType: String)
}
