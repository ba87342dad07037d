/*
 * Holds the parsed success envelope. data stays a raw JsonElement until a caller converts it with
 * toResponseModel, either to a class or to a generic Type such as a list.
 */
package com.dranorex.fitness.coach.data.retrofit

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/**
 * A successful answer: its message and the payload in data, read into a model on demand.
 */
class ApiResponse(
    @SerializedName("statusCode") val statusCode: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: JsonElement? = null
) {
    fun <T> toResponseModel(type: Class<T>): T = Gson().fromJson(data, type)

    fun <T> toResponseModel(type: Type): T = Gson().fromJson(data, type)
}
