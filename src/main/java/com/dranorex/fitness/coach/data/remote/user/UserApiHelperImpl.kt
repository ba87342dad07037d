/*
 * Turns user-list and link-status requests into flat string parameter maps and posts them, with
 * the caller's access token in the header, through executeApiCall, which reports back to the given
 * listener. Listing picks its endpoint from the linked status: INVITED goes to a separate endpoint
 * with a smaller parameter set. ApiParams.Builder leaves out any key whose value is null or
 * renders as an empty string.
 */
package com.dranorex.fitness.coach.data.remote.user

import com.dranorex.fitness.coach.constant.LinkedStatus
import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.BaseApiHelperImpl
import com.dranorex.fitness.coach.data.entity.local.UserListApiParams
import com.dranorex.fitness.coach.data.entity.local.UserStatusApiParams
import com.dranorex.fitness.coach.data.retrofit.ApiParams
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * This class implements all the functions
 * those are available in the interface UserApiHelper.
 */
class UserApiHelperImpl @Inject constructor(
    mRetrofit: Retrofit,
    mRetrofitIncreasedTimeOut: Retrofit
) : BaseApiHelperImpl(mRetrofit, mRetrofitIncreasedTimeOut), UserApiHelper {

    /**
     * Endpoint paths handed to postCall; the list call picks between the first two.
     */
    companion object {
        // API URL's
        private const val GYM_LINK_REQUEST = "v1/coach/gym-link-requests"
        private const val INVITED_USER_LIST = "v1/gym/list-invited-users"
        private const val UPDATE_LINK_STATUS = "v1/gym/update-link-status"
    }

    override fun apiCallToGetUserList(
        userListApiParams: UserListApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        // linkedStatus must be set, because a null value throws here before any request is built.
        // INVITED uses the invited-users endpoint, and every other status uses the link-request
        // endpoint.
        if (userListApiParams.linkedStatus!! == LinkedStatus.INVITED) {
            // Invited users are filtered only by gym, paging and search; linked_status, need_count
            // and role are not sent.
            val apiParams: ApiParams = ApiParams.Builder()
                .add("gym_id", userListApiParams.gymId)
                .add("limit", userListApiParams.limit)
                .add("offset", userListApiParams.offset)
                .add("searchParam", userListApiParams.search)
                .build()
            executeApiCall(
                getApiInterface(false).postCall(
                    INVITED_USER_LIST, getApiHeader(
                        userListApiParams.accessToken
                    ), apiParams.getMap()
                ), mApiResponseListener
            )
        } else {
            // Enum fields go out as their value strings, and a null userRole or needCount simply
            // drops that key.
            val apiParams: ApiParams = ApiParams.Builder()
                .add("gym_id", userListApiParams.gymId)
                .add("limit", userListApiParams.limit)
                .add("linked_status", userListApiParams.linkedStatus?.value)
                .add("need_count", userListApiParams.needCount)
                .add("offset", userListApiParams.offset)
                .add("role", userListApiParams.userRole?.value)
                .add("searchParam", userListApiParams.search)
                .build()
            executeApiCall(
                getApiInterface(false).postCall(
                    GYM_LINK_REQUEST, getApiHeader(
                        userListApiParams.accessToken
                    ), apiParams.getMap()
                ), mApiResponseListener
            )
        }
    }

    override fun apiCallToUpdateUserStatus(
        userStatusApiParams: UserStatusApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        // Both comment keys are listed, but null or empty ones are dropped, so an approval without
        // comments sends only gym_id, status and user_id.
        val apiParams = ApiParams.Builder()
            .add("gym_id", userStatusApiParams.user.gymId)
            .add("status", userStatusApiParams.newLinkedStatus.value)
            .add("user_id", userStatusApiParams.user.userId)
            .add("removal_comment", userStatusApiParams.removalComment)
            .add("rejection_comment", userStatusApiParams.rejectionComment)
            .build()

        executeApiCall(
            getApiInterface(false).postCall(
                UPDATE_LINK_STATUS, getApiHeader(
                    userStatusApiParams.accessToken
                ), apiParams.getMap()
            ), mApiResponseListener
        )

    }
}
