/*
 * Holds an API error's status code and message, with fallbacks for missing values.
 */
package com.dranorex.fitness.coach.data.retrofit

import com.google.gson.annotations.SerializedName

/**
 * This class handles all api error details.
 */
class ApiError(statusCode: Int, message: String?) {
    @SerializedName("statusCode")
    private var rawStatusCode: Int = statusCode

    @SerializedName("message")
    private var rawMessage: String? = message

    fun getStatusCode(): Int {
        // A zero code is reported as DEFAULT_STATUS_CODE, 900.
        return if (rawStatusCode == 0) {
            StatusCode.DEFAULT_STATUS_CODE
        } else {
            rawStatusCode
        }
    }

    fun getMessage(): String {
        // A null message comes back as an empty string.
        return rawMessage ?: return ""
    }
}
