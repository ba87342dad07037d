/*
 * Stand-in for the Spotlight library (com.takusemba.spotlight), which no registry here serves:
 * only the members this app calls. A shape cuts the highlight around a target.
 */
package com.takusemba.spotlight.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface Shape {
    val duration: Long
    val interpolator: TimeInterpolator
    fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
