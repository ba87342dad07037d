/*
 * Lists the calls a screen implements so the integration view model can drive it: full and bottom
 * progress bars, zero state, pagination on or off, replacing or appending the list,
 * swipe-to-refresh, and success messages for activation, deactivation, saved configuration and
 * suggestions.
 */
package com.dranorex.fitness.coach.ui.mobile.integration

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.integration.Integration

interface IntegrationViewModelObserver : BaseView {
    fun showFullProgressbar()
    fun hideFullProgressbar()
    fun showBottomProgressbar()
    fun hideBottomProgressbar()
    fun showZeroState()
    fun hideZeroState()
    fun setList(list: ArrayList<Integration>)
    fun insertList(list: ArrayList<Integration>)
    fun disablePagination()
    fun enablePagination()
    fun showIntegrationActivatedSuccessfully()
    fun showIntegrationDeactivatedSuccessfully()
    fun showConfigurationSavedSuccessfully()
    fun showSwipeToRefresh()
    fun hideSwipeToRefresh()
    fun integrationSuggestionsSuccess(message: String?)
}
