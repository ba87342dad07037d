/*
 * String tags that tell the preview view apart from the stream view.
 */
package com.dranorex.fitness.coach.constant

class ScreenType {
    companion object {
        const val PREVIEW_VIEW = "PREVIEW_VIEW"
        const val STREAM_VIEW = "STREAM_VIEW"
    }
}
