/*
 * Sample rate in Hz, bit rate in kbps, and a display label.
 */
package com.dranorex.fitness.coach.constant

data class AudioQuality(
    val audioSampleRate:Int,
    val audioBitRate:Int,
    val displayText:String
)
