/*
 * Callback contract for one request: a network call ends in success or failure. onLocalResponse is
 * optional and does nothing unless overridden.
 */
package com.dranorex.fitness.coach.data

import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse

/**
 * Receives the result of one API call on the main thread.
 */
interface ApiResponseListener {
    fun onApiSuccess(apiResponse: ApiResponse)
    fun onApiFailure(apiError: ApiError)
    fun onLocalResponse(localResponse: Any?) {}
}
