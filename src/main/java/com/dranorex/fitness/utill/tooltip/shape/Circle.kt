/*
 * Draws a circular highlight centred on the given point, sized from the view's measured width and
 * the animation value. It fills the circle with the supplied paint, then outlines the same circle
 * with a 3-pixel stroke in the primary colour.
 */
package com.dranorex.fitness.utill.tooltip.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.shape.Shape
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.getColorCompat
import java.util.concurrent.TimeUnit

class Circle(
    private val view: View,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : Shape {



    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Half the width is an integer division, then it is scaled by value and padded by a fixed
        // 20. For example, width 100 at value 0.5 gives 25 + 20 = 45.
        val radius = (view.measuredWidth / 2 * value+20)
        paint.isAntiAlias = true
        // The radius is scaled by value a second time, so the example draws at 22.5, and at value
        // 1 it draws at 70.
        canvas.drawCircle(point.x, point.y, radius * value, paint)

        // The stroke is drawn after the fill, so the outline sits on top of the fill's edge.
        val paintStroke = Paint()
        paintStroke.style = Paint.Style.STROKE
        paintStroke.strokeCap = Paint.Cap.ROUND
        paintStroke.strokeWidth = 3f
        paintStroke.isAntiAlias = true
        paintStroke.color = view.context.getColorCompat(R.color.colorPrimary)
        canvas.drawCircle(point.x, point.y, radius * value, paintStroke)
    }

    companion object {
        /**
         * Converting milliseconds to milliseconds leaves 500 unchanged.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500L)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2F)

    }

}
