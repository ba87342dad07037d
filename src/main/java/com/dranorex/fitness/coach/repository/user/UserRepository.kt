/*
 * Declares the user operations: fetching a user list and changing a user's status. Each takes a
 * parameter object and answers through an optional listener.
 */
package com.dranorex.fitness.coach.repository.user

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.entity.local.UserListApiParams
import com.dranorex.fitness.coach.data.entity.local.UserStatusApiParams
import com.dranorex.fitness.coach.repository.BaseRepository

interface UserRepository : BaseRepository {

    fun getUserList(
        userListApiParams: UserListApiParams,
        mApiResponseListener: ApiResponseListener?
    )

    fun updateUserStatus(
        userStatusApiParams: UserStatusApiParams,
        mApiResponseListener: ApiResponseListener?
    )

}
