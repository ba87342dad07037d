/*
 * Contract shared by repositories: database access from BaseDbHelper and a coroutine scope, plus
 * user-session helpers, API call cancellation and an onDestroy teardown hook.
 */
package com.dranorex.fitness.coach.repository

import androidx.lifecycle.LiveData

import com.dranorex.fitness.coach.data.db.BaseDbHelper
import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.UserData

import kotlinx.coroutines.CoroutineScope

interface BaseRepository : BaseDbHelper, CoroutineScope {

    fun cancelApiCall()

    fun onDestroy()

    fun getUserDataLiveData(): LiveData<UserData>

    suspend fun getUserData(): UserData?

    suspend fun getSelectedGym(): Studio

    fun deleteUserSession()

}
