/*
 * Room database whose only entity is UserData. It implements BaseDbHelper, so callers can get
 * UserDataDao through that interface.
 */
package com.dranorex.fitness.coach.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dranorex.fitness.coach.data.entity.UserData
import com.dranorex.fitness.coach.data.local.UserDataDao

@Database(entities = [UserData::class], version = AppDatabase.DB_VERSION, exportSchema = false)
abstract class AppDatabase : RoomDatabase(), BaseDbHelper {

    companion object {
        const val TABLE_USER = "user_data"
        /**
         * Raise this whenever the UserData schema changes.
         */
        const val DB_VERSION = 2
    }

    abstract override fun getUserDataDao(): UserDataDao
}
