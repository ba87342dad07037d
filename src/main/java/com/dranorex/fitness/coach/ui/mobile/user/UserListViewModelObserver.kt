/*
 * Screen-side callbacks that UserListViewModel uses to toggle progress indicators, zero state,
 * search options and paging, and to replace or append list items. getItemCount lets the view model
 * read back how many users the list holds.
 */
package com.dranorex.fitness.coach.ui.mobile.user

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.data.entity.user.User

interface UserListViewModelObserver : BaseView {
    fun showSwipeToRefresh()
    fun hideSwipeToRefresh()
    fun showZeroState(forSearch: Boolean)
    fun hideZeroState()
    fun showFullProgressbar()
    fun hideFullProgressbar()
    fun showBottomProgressbar()
    fun hideBottomProgressbar()
    fun setList(list: ArrayList<User>)
    fun insertList(list: ArrayList<User>)
    fun showSearchOptions()
    fun hideSearchOptions()
    fun getItemCount(): Int
    fun notifyUserRemoved(user: User, newLinkedStatus: LinkedStatus)
    fun enablePagination()
    fun disablePagination()
}
