package com.dranorex.fitness.coach.data.remote.user

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelper
import com.dranorex.fitness.coach.data.entity.local.UserListApiParams
import com.dranorex.fitness.coach.data.entity.local.UserStatusApiParams

/**
 * This interface provides the methods which contains the signature of the
 * API call functions to fetch user list
 */
interface UserApiHelper : BaseApiHelper {
    /**
     * This method fetches the user list.
     *
     * @param userListApiParams the params to to get the users list.
     * @param mApiResponseListener the callback that will be triggered after the user list
     * is got from the server
     */
    fun apiCallToGetUserList(
        userListApiParams: UserListApiParams,
        mApiResponseListener: ApiResponseListener?
    )

    /**
     * This method approve, reject or remove the user.
     *
     * @param userStatusApiParams the params to update the user status.
     * @param mApiResponseListener the callback that will be triggered after the user status
     * updation is got from the server.
     */
    fun apiCallToUpdateUserStatus(
        userStatusApiParams: UserStatusApiParams,
        mApiResponseListener: ApiResponseListener?
    )
}
