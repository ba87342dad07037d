/*
 * Interface that exposes UserDataDao, and AppDatabase implements it.
 */
package com.dranorex.fitness.coach.data.db

import com.dranorex.fitness.coach.data.local.UserDataDao

interface BaseDbHelper {

    fun getUserDataDao(): UserDataDao
}
