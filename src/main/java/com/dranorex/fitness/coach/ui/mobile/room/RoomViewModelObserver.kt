/*
 * Defines the callbacks the room screen implements so RoomViewModel can toggle loaders, the zero
 * state and the list, and report removed or created rooms.
 */
package com.dranorex.fitness.coach.ui.mobile.room

import com.dranorex.fitness.coach.base.view.BaseView
import com.dranorex.fitness.coach.data.entity.room.Room
import java.util.ArrayList

interface RoomViewModelObserver : BaseView {

    fun clearListAndHide()

    fun setListAndShow(rooms: ArrayList<Room>)

    fun showProgressBar()

    fun hideProgressBar()

    fun showSwipeRefresh()

    fun hideSwipeRefresh()

    fun showZeroState()

    fun hideZeroState()

    fun removeRoom(room: Room)

    fun roomCreated()
}
