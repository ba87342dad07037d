/*
 * Holds mutable audio and video capture preferences with defaults, so a no-argument instance
 * already has every field set; orientation defaults to ORIENTATION_LANDSCAPE, with
 * ORIENTATION_PORTRAIT as the other companion value.
 */
package com.dranorex.fitness.coach.ui.mobile.setting

data class AudioVideoSettings(
    var videoQuality: String = "video_hd",
    var fps: Int = 30,
    var videoBitRate: Int = 3000,
    var orientation: Int = ORIENTATION_LANDSCAPE,

    var audioQuality: String = "audio_medium",
    var stereoChannel: Boolean = true,
    var echoCanceller: Boolean = true,
    var noiseSuppressor: Boolean = true,

    var isFrontCameraMirrored: Boolean = true
) {

    companion object {
        const val ORIENTATION_LANDSCAPE = 0
        const val ORIENTATION_PORTRAIT = 90

        private const val VALUE_1024 = 1024
    }

}
