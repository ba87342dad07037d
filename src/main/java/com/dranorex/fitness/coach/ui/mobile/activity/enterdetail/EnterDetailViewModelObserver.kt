/*
 * Callbacks the enter-detail view model uses to hand results to the screen; the isFromSelection
 * flag given to each fetch is passed back unchanged, so the screen can tell a selection-triggered
 * load from any other.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.enterdetail

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.activity.logo.ActivityLogo
import com.dranorex.fitness.coach.data.entity.coach.Coach
import com.dranorex.fitness.coach.data.entity.room.Room

interface EnterDetailViewModelObserver : BaseView {

    fun goForCreateScheduling();
    fun getRoomsSuccess(roomsList: ArrayList<Room>, isFromSelection: Boolean);
    fun getCoachListSuccess(coachList: ArrayList<Coach>, isFromSelection: Boolean)
    fun onCreateScheduleActivitySuccess();
    fun activitiesLogoSuccess(logos: ArrayList<ActivityLogo>, isFromSelection: Boolean);
}
