package com.dranorex.fitness.coach.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dranorex.fitness.coach.data.entity.UserData

/**
 * Interface representing data operation in user_data.
 */
@Dao
interface UserDataDao {

    //To insert new user
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userData: UserData)

    //To update existing user
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(userData: UserData): Int

    //To delete the saved user
    @Query("DELETE FROM user_data")
    fun delete()

    //To get LiveData object tr trigger observer as and when any change if applied to UserData table.
    @Query("SELECT * FROM user_data WHERE employee_profile_id IS NOT NULL LIMIT 1")
    fun findUser(): LiveData<UserData>

    //Get UserData later to perform update operation over device
    @Query("SELECT * FROM user_data LIMIT 1")
    suspend fun getUserData() : UserData

}
