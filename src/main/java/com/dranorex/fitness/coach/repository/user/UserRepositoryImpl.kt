/*
 * Implements the user operations by filling session details into the caller's parameter object
 * inside a coroutine. It then hands that object to the user API helper, which reports back through
 * the listener.
 */
package com.dranorex.fitness.coach.repository.user

import com.dranorex.fitness.coach.data.ApiResponseListener
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.entity.local.UserListApiParams
import com.dranorex.fitness.coach.data.entity.local.UserStatusApiParams
import com.dranorex.fitness.coach.data.remote.user.UserApiHelper
import com.dranorex.fitness.coach.repository.BaseRepositoryImpl
import javax.inject.Inject
import kotlinx.coroutines.launch

class UserRepositoryImpl @Inject constructor(
    mAppDatabase: AppDatabase,
    mApiHelper: UserApiHelper
) : BaseRepositoryImpl<UserApiHelper>(mAppDatabase, mApiHelper),
    UserRepository {

    /*Get User List*/
    override fun getUserList(
        userListApiParams: UserListApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            // These assignments change the caller's object in place and replace any token or gym
            // id it already held, so the gym id always comes from the selected gym.
            userListApiParams.accessToken = getAccessToken()
            userListApiParams.gymId = getSelectedGym().gym_id
            getApiHelper().apiCallToGetUserList(userListApiParams, mApiResponseListener)
        }
    }

    /*Update User Status*/
    override fun updateUserStatus(
        userStatusApiParams: UserStatusApiParams,
        mApiResponseListener: ApiResponseListener?
    ) {
        launch {
            // Only the token is filled in here, so the caller must already have set every other
            // field of the status parameters.
            userStatusApiParams.accessToken = getAccessToken()
            getApiHelper().apiCallToUpdateUserStatus(userStatusApiParams, mApiResponseListener)
        }
    }
}
