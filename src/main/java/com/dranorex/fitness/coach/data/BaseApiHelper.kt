package com.dranorex.fitness.coach.data

/**
 * Common contract for API helpers, letting their owners stop outstanding requests.
 */
interface BaseApiHelper {
    /**
     * Cancels every call of this helper that has not answered yet.
     */
    fun cancelApiCall()
}
