/*
 * Observer contract for the settings screen that adds nothing beyond BaseView.
 */
package com.dranorex.fitness.coach.ui.mobile.setting

import com.dranorex.fitness.coach.base.view.BaseView

interface SettingViewModelObserver : BaseView
