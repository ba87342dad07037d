/*
 * Helpers for building HTTP clients and typing upload files.
 */
package com.dranorex.fitness.coach.data.retrofit

import android.webkit.MimeTypeMap
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

object RetrofitUtils {
    private const val TIME_OUT_SECONDS = 30L
    private const val INCREASED_TIME_OUT_SECONDS = 120L

    /**
     * The token itself travels in each call's headers (BaseApiHelperImpl.getApiHeader).
     */
    @JvmStatic
    fun httpClient(setToken: Boolean, increasedTimeOut: Boolean): OkHttpClient.Builder {
        // One value, 30 or 120 seconds, is applied alike to connecting, reading and writing.
        val seconds = if (increasedTimeOut) INCREASED_TIME_OUT_SECONDS else TIME_OUT_SECONDS
        return OkHttpClient.Builder()
            .connectTimeout(seconds, TimeUnit.SECONDS)
            .readTimeout(seconds, TimeUnit.SECONDS)
            .writeTimeout(seconds, TimeUnit.SECONDS)
    }

    @JvmStatic
    fun getMimeType(file: File?): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file?.extension?.lowercase())
}
