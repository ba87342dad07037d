/*
 * Provides the select-studio contract entirely through the inherited login repository
 * implementation, which is built by injection from the app database and the login API helper.
 */
package com.dranorex.fitness.coach.repository.selectstudio

import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.data.remote.login.LoginApiHelper
import com.dranorex.fitness.coach.repository.login.LoginRepositoryImpl
import javax.inject.Inject

class SelectStudioRepositoryImpl @Inject constructor(
    mAppDatabase: AppDatabase,
    mApiHelper: LoginApiHelper
) : LoginRepositoryImpl(mAppDatabase, mApiHelper),
    SelectStudioRepository {

}
