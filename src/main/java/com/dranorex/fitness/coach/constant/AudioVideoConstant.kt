/*
 * Maps quality key strings to video and audio encoding presets held in two hash maps.
 * VIDEO_DEFAULT and AUDIO_DEFAULT are aliases of existing keys.
 */
package com.dranorex.fitness.coach.constant

import android.media.CamcorderProfile

object AudioVideoConstant {

    const val VIDEO_SD = "video_sd"
    const val VIDEO_HD = "video_hd"
    const val VIDEO_1080P = "video_1080p"
    const val VIDEO_QHD = "video_qhd"
    const val VIDEO_4K = "video_4k"
    /**
     * This default reuses the VIDEO_HD key, so it always resolves in VIDEO_QUALITY_MAP;
     * AUDIO_DEFAULT does the same with AUDIO_MEDIUM.
     */
    const val VIDEO_DEFAULT = VIDEO_HD

    const val AUDIO_LOW = "audio_low"
    const val AUDIO_MEDIUM = "audio_medium"
    const val AUDIO_HIGH = "audio_high"
    const val AUDIO_VERY_HIGH = "audio_very_high"
    const val AUDIO_DEFAULT = AUDIO_MEDIUM

    /**
     * Availability comes from CamcorderProfile.hasProfile, which checks the first back-facing
     * camera, and is evaluated once when the object initializes. SD is marked available without a
     * check. Iteration order of this HashMap does not follow declaration order.
     */
    val VIDEO_QUALITY_MAP = hashMapOf<String,VideoQuality>(
        AudioVideoConstant.VIDEO_SD to VideoQuality(720,480,900,true),
        AudioVideoConstant.VIDEO_HD to VideoQuality(1280,720,3_000,CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)),
        AudioVideoConstant.VIDEO_1080P to VideoQuality(1920,1080,4_000,CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)),
        AudioVideoConstant.VIDEO_QHD to VideoQuality(2560,1440,6_000,CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QHD)),
        AudioVideoConstant.VIDEO_4K to VideoQuality(3840,2160,9_000,CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P))
    )
    /**
     * Bit rates are in kbps to match the labels; for example, AUDIO_MEDIUM is 44,100 Hz at 95
     * kbps, shown as "44.1KHz - 95Kbps".
     */
    val AUDIO_QUALITY_MAP = hashMapOf<String,AudioQuality>(
        AudioVideoConstant.AUDIO_LOW to AudioQuality(16_000,64,"16KHz - 64Kbps"),
        AudioVideoConstant.AUDIO_MEDIUM to AudioQuality(44_100,95,"44.1KHz - 95Kbps"),
        AudioVideoConstant.AUDIO_HIGH to AudioQuality(44_100,128,"44.1KHz - 128Kbps"),
        AudioVideoConstant.AUDIO_VERY_HIGH to AudioQuality(48_000,128,"48KHz - 128Kbps")
    )
}

/**
 * Frame size in pixels, bit rate in kbps, and whether the device records at that size.
 */
data class VideoQuality(
    val width: Int,
    val height: Int,
    val videoBitRate: Int,
    val isAvailableOnDevice: Boolean
)
