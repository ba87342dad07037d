/*
 * Holds the live-stream details read from a JSON reply by Gson: the RTMP ingest URL, the stream
 * key, the playback URL, who started or ended the session and the stream, and the user's data.
 */
package com.dranorex.fitness.coach.data.entity.activity

import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.data.entity.UserData

/**
 * The three URL and key fields have no defaults and stay fixed, while the started and ended fields
 * and userData default to null and can be reassigned.
 */
data class StreamingApiResponse(

    @SerializedName("inputRTMPURL")
    val inputRTMPURL:String?,
    @SerializedName("streamKey")
    val streamKey:String?,
    @SerializedName("playbackUrl")
    val playbackUrl:String?,
    @SerializedName("started_by")
    var startedBy: String? = null,
    @SerializedName("ended_by")
    var endedBy: String? = null,
    @SerializedName("streaming_started_by")
    var streamStartedBy: String? = null,
    @SerializedName("streaming_ended_by")
    var streamEndedBy: String? = null,

    @SerializedName("userData")
    var userData: UserData? = null
)
