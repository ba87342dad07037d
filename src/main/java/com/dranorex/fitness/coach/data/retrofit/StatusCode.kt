package com.dranorex.fitness.coach.data.retrofit

/**
 * This class to set status code
 */
class StatusCode {
    companion object {
        // Used when no status code is available in the server response
        const val DEFAULT_STATUS_CODE = 900
        const val BAD_REQUEST = 400
        const val UNAUTHORIZED = 401
        const val NOT_FOUND = 404
        const val CONFLICT = 409
        const val GONE = 410
    }
}
