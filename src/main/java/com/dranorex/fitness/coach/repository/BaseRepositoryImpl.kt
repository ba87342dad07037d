/*
 * Base repository that joins a database helper and an API helper of type T, running its coroutines
 * on the main dispatcher under one Job. Writes to the user table are launched on the IO dispatcher
 * and not awaited, so a read right after saveUserData or deleteUserSession may not see the change
 * yet. onDestroy cancels the Job, and after that new launches in this scope do not run their body.
 */
package com.dranorex.fitness.coach.repository

import androidx.lifecycle.LiveData

import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.data.BaseApiHelper
import com.dranorex.fitness.coach.data.db.BaseDbHelper
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.local.UserDataDao
import com.dranorex.fitness.coach.data.retrofit.ApiResponse

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseRepositoryImpl<T : BaseApiHelper> @Inject constructor(var mDbHelper: BaseDbHelper, private val mApiHelper: T) : BaseRepository {

    fun getApiHelper(): T = mApiHelper

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun getUserDataDao(): UserDataDao = mDbHelper.getUserDataDao()

    override fun cancelApiCall() = mApiHelper.cancelApiCall()

    override fun getUserDataLiveData(): LiveData<UserData> = getUserDataDao().findUser()

    override fun deleteUserSession() {
        launch(Dispatchers.IO) {
            getUserDataDao().delete()
        }
    }

    fun saveUserData(apiResponse: ApiResponse) {
        val userData = apiResponse.toResponseModel(UserData::class.java)
        saveUserData(userData)
    }

    fun saveUserData(userData: UserData) {
        launch(Dispatchers.IO) {
            getUserDataDao().insert(userData)
        }
    }

    override suspend fun getUserData() = getUserDataDao().getUserData()

    override suspend fun getSelectedGym(): Studio = Config.getSelectedGym()

    /**
     * Reads the stored user on the IO dispatcher and returns null when no user row exists.
     */
    suspend fun getAccessToken(): String? {
        val userData = async(Dispatchers.IO) {
            getUserData()
        }.await() ?: return null

        return userData.access_token
    }

    /**
     * True only when a user is stored and one of its gymsAdded entries has the selected gym's
     * gym_id; a null gymsAdded list gives false.
     */
    suspend fun isGymOwner(): Boolean {
        val userData = getUserData() ?: return false
        return Config.getSelectedGym().run {
            userData.gymsAdded?.find { it.gym_id == this.gym_id }
        } != null
    }

    override fun onDestroy() {
        job.cancel()
    }
}
