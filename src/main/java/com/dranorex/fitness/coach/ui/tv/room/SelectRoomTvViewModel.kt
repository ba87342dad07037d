/*
 * Supplies the room-selection screen's view model, binding BaseViewModel to RoomRepository and
 * adding nothing else.
 */
package com.dranorex.fitness.coach.ui.tv.room

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.repository.room.RoomRepository

class SelectRoomTvViewModel(repository: RoomRepository) : BaseViewModel<RoomRepository>(repository){
}
