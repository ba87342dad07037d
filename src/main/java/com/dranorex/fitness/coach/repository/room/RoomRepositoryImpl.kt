/*
 * Implements the room operations by starting a coroutine for each call. The coroutine passes the
 * session's access token and the given ids to the home API helper, which reports back through the
 * listener.
 */
package com.dranorex.fitness.coach.repository.room

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.remote.home.HomeApiHelper
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl
import javax.inject.Inject
import kotlinx.coroutines.launch

class RoomRepositoryImpl @Inject constructor(
    mAppDatabase: AppDatabase,
    mApiHelper: HomeApiHelper
) : BaseRepositoryImpl<HomeApiHelper>(mAppDatabase, mApiHelper),
    RoomRepository {


    /*Get room list*/
    override fun getRooms(gymId: String, mApiResponseListener: ApiResponseListener?) {
        // The method returns as soon as the coroutine is launched, and the access token is read
        // inside it when the request runs.
        launch { getApiHelper().apiCallToGetRooms(getAccessToken(), gymId, mApiResponseListener) }
    }

    /*Remove room*/
    override fun removeRoom(roomId: String, mApiResponseListener: ApiResponseListener?) {
        launch { getApiHelper().apiCallToRemoveRoom(getAccessToken(), roomId, mApiResponseListener) }
    }

    /*Create room*/
    override fun createRoom(
        gymId: String,
        roomName: String?,
        mApiResponseListener: ApiResponseListener?
    ) {
        // The room name is passed on even when it is null, since no check is made here before the
        // request.
        launch {
            getApiHelper().apiCallToCreateRoom(
                getAccessToken(),
                gymId,
                roomName,
                mApiResponseListener
            )
        }
    }

}
