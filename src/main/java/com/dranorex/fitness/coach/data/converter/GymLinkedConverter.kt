/*
 * Room type converters that store a list of Studio objects in one text column as Gson JSON and
 * read it back; a null list stays null in both directions.
 */
package com.dranorex.fitness.coach.data.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.data.entity.Studio

class GymLinkedConverter {

    @TypeConverter
    fun fromOptionValuesList(optionValues: List<Studio?>?): String? {
        if (optionValues == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Studio?>?>() {}.type
        return gson.toJson(optionValues, type)
    }

    @TypeConverter
    fun toOptionValuesList(optionValuesString: String?): List<Studio>? {
        if (optionValuesString == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Studio?>?>() {}.type
        // A null entry in the stored JSON array still comes back as null inside the returned list.
        return gson.fromJson<List<Studio>>(optionValuesString, type)
    }

}
