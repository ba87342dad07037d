/*
 * Keeps the UserRepository through BaseViewModel and holds at most one AddUserViewModelObserver;
 * attachObserver replaces any earlier one and detachObserver clears it.
 */
package com.dranorex.fitness.coach.ui.mobile.user.add

import com.dranorex.fitness.coach.base.viewmodel.BaseViewModel
import com.dranorex.fitness.coach.repository.user.UserRepository

class AddUserViewModel(repository: UserRepository) : BaseViewModel<UserRepository>(repository) {

    private var mAddUserViewModelObserver: AddUserViewModelObserver? = null

    fun attachObserver(observer: AddUserViewModelObserver) {
        mAddUserViewModelObserver = observer
    }

    fun detachObserver() {
        mAddUserViewModelObserver = null
    }
}
