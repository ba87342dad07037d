/*
 * Second-level drawer entry: a label resource and its navigation tag.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

data class NavigationItemChild(val itemTextResId: Int, val navigationType: String)
