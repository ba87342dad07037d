/*
 * Sends API requests through Retrofit and routes each result to an ApiResponseListener. A caller
 * builds headers with getApiHeader(), chooses the normal or long-timeout Retrofit with
 * getApiInterface(), and passes the Call to executeApiCall(). That method records the call in
 * calls before enqueueing it, and both outcomes remove it again, so cancelApiCall() only reaches
 * requests still in flight.
 */
package com.dranorex.fitness.coach.data

import android.os.Handler
import android.os.Looper
import com.dranorex.fitness.coach.data.retrofit.ApiError
import com.dranorex.fitness.coach.data.retrofit.ApiResponse
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.TimeZone
import javax.inject.Inject

/**
 * Every call is a POST of form fields; the access token, when given, goes in the Authorization
 * header; listeners are called on the main thread. Answers are {statusCode, message, data}; an error body carries statusCode and message.
 */
open class BaseApiHelperImpl @Inject constructor(
    private val mRetrofit: Retrofit,
    private val mRetrofitIncreasedTimeOut: Retrofit
) : BaseApiHelper {

    interface ApiInterface {
        @POST
        fun postCall(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ApiResponse>

        @FormUrlEncoded
        @POST
        fun postCall(@Url url: String, @HeaderMap headers: Map<String, String>, @FieldMap map: Map<String, String>): Call<ApiResponse>
    }

    /**
     * Touched by the caller's thread and by the main-thread callbacks, so every access holds its
     * lock.
     */
    private val calls = mutableListOf<Call<ApiResponse>>()

    fun getApiInterface(increasedTimeOut: Boolean): ApiInterface =
        (if (increasedTimeOut) mRetrofitIncreasedTimeOut else mRetrofit).create(ApiInterface::class.java)

    fun getApiHeader(accessToken: String? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // A null or empty token adds no header, leaving an empty map for unauthenticated calls.
        if (!accessToken.isNullOrEmpty()) headers["Authorization"] = "Bearer $accessToken"
        return headers
    }

    /**
     * Minutes east of UTC, e.g. "330" for UTC+05:30.
     */
    fun getCurrentZoneOffset(): String =
        (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000).toString()

    @JvmName("executeCall")
    fun Call<ApiResponse>.executeApiCall(mApiResponseListener: ApiResponseListener?) =
        executeApiCall(this, mApiResponseListener)

    fun executeApiCall(call: Call<ApiResponse>, mApiResponseListener: ApiResponseListener?) {
        synchronized(calls) { calls.add(call) }
        call.enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) = onMainThread {
                synchronized(calls) { calls.remove(call) }
                val body = response.body()
                // A 2xx status with an empty body is treated as a failure.
                if (response.isSuccessful && body != null) {
                    mApiResponseListener?.onApiSuccess(body)
                } else {
                    // The error body is parsed only for its message; an unreadable or non-JSON
                    // body gives null and falls back to the HTTP reason phrase.
                    val error = try {
                        Gson().fromJson(response.errorBody()?.string(), ApiError::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    // The status code always comes from the HTTP response, not from the parsed
                    // body.
                    mApiResponseListener?.onApiFailure(
                        ApiError(response.code(), error?.getMessage() ?: response.message())
                    )
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) = onMainThread {
                synchronized(calls) { calls.remove(call) }
                // Cancelled calls report nothing, so a cancelled screen gets no callback. Other
                // failures report status 0 with the exception's message.
                if (!call.isCanceled) mApiResponseListener?.onApiFailure(ApiError(0, t.message))
            }
        })
    }

    /**
     * Listeners update views, so they run on the main thread whatever thread the call answered on.
     */
    private fun onMainThread(block: () -> Unit) {
        // Runs inline when already on the main thread, otherwise posts to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    override fun cancelApiCall() {
        synchronized(calls) {
            // Cancelled calls reach onFailure with isCanceled true, which it ignores.
            calls.forEach { it.cancel() }
            calls.clear()
        }
    }
}
