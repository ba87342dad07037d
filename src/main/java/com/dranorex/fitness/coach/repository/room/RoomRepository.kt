/*
 * Declares the room operations for a gym; each one reports its outcome through an optional
 * listener rather than returning a value.
 */
package com.dranorex.fitness.coach.repository.room

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.repository.BaseRepository

interface RoomRepository : BaseRepository {

    fun getRooms(gymId: String, mApiResponseListener: ApiResponseListener?)

    fun removeRoom(roomId: String, mApiResponseListener: ApiResponseListener?)

    fun createRoom(gymId: String, roomName: String?, mApiResponseListener: ApiResponseListener?)

}
