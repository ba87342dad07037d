/*
 * Base view model holding one repository. It exposes the stored user as LiveData, a
 * MutableLiveData for CommonActions, and session deletion.
 */
package com.dranorex.fitness.coach.base.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranorex.fitness.coach.data.entity.CommonActions
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.repository.BaseRepository

/**
 * Screens reach their repository here; the fields are also read in their Java getter form.
 */
open class BaseViewModel<R : BaseRepository>(@JvmField val repository: R) : ViewModel() {

    @JvmField
    val userInfoObserver: LiveData<UserData> = repository.getUserDataLiveData()

    val commonActionLiveData = MutableLiveData<CommonActions>()

    fun getRepository(): R = repository

    fun getUserInfoObserver(): LiveData<UserData> = userInfoObserver

    fun clearUserSession() = repository.deleteUserSession()

    suspend fun getUserData(): UserData? = repository.getUserData()

    override fun onCleared() {
        // Pending calls are cancelled before the repository's onDestroy, while it is still intact.
        repository.cancelApiCall()
        repository.onDestroy()
        super.onCleared()
    }
}
