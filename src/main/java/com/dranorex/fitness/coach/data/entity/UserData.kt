/*
 * Room entity and Gson model of the signed-in user, also Parcelable so it can be put in intents
 * and bundles. user_id is the primary key and defaults to empty, and both gym lists are stored
 * through GymLinkedConverter.
 */
package com.dranorex.fitness.coach.data.entity

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dranorex.fitness.coach.data.converter.GymLinkedConverter
import com.dranorex.fitness.coach.data.db.AppDatabase
import com.dranorex.fitness.coach.extention.toCamelCase
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The signed-in coach as the login calls return it; one row is stored.
 */
@Parcelize
@Entity(tableName = AppDatabase.TABLE_USER)
@TypeConverters(GymLinkedConverter::class)
data class UserData(
    @PrimaryKey
    @SerializedName("user_id") var user_id: String = "",
    @SerializedName("access_token") var access_token: String? = null,
    @SerializedName("first_name") var first_name: String? = null,
    @SerializedName("last_name") var last_name: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("profile_pic_thumb") var profile_pic_thumb: String? = null,
    @SerializedName("employee_profile_id") var employee_profile_id: String? = null,
    @SerializedName("gyms") var gyms: List<Studio>? = null,
    @SerializedName("gymsAdded") var gymsAdded: List<Studio>? = null
) : Parcelable {
    /**
     * A missing first or last name becomes empty and trim removes the leftover space. Only a first
     * name gives that name alone, and both missing gives an empty string.
     */
    fun getUserName(): String = "${first_name?.toCamelCase() ?: ""} ${last_name?.toCamelCase() ?: ""}".trim()
}
