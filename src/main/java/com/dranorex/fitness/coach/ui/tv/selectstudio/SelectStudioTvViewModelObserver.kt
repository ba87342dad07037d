/*
 * Declares no members of its own, so every callback the view model uses comes from BaseView.
 */
package com.dranorex.fitness.coach.ui.tv.selectstudio

import com.dranorex.fitness.coach.base.view.BaseView

interface SelectStudioTvViewModelObserver : BaseView
