/*
 * Draws a rounded-rectangle highlight centred on the given point. The view's measured half-width
 * and half-height are scaled by the animation value and padded by a fixed margin on every side.
 * The box is filled with the supplied paint, then outlined with a 3-pixel primary-colour stroke on
 * the same bounds.
 */
package com.dranorex.fitness.utill.tooltip.shape

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.shape.Shape
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.getColorCompat
import java.util.concurrent.TimeUnit

class RoundedRectangle(
    private val view: View,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR
) : Shape {
    companion object {
        private val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500L)
        /**
         * Used as both the x and y corner radius for the fill and the outline.
         */
        private const val RADIUS = 10f
        private val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)


    }

    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // The halves are integer divisions taken before scaling. For example, a 200×80 view at
        // value 0.5 gives 50 and 20.
        val widthValue = (view.measuredWidth / 2) * value
        val heightValue = (view.measuredHeight / 2) * value
        val marginSize = 10f
        // The margin is added after scaling, so at value 0 a 20×20 box still remains. Continuing
        // the example, the box spans x ± 60 and y ± 30.
        val width = widthValue + marginSize
        val height = heightValue + marginSize
        val left = point.x - width
        val top = point.y - height
        val right = point.x + width
        val bottom = point.y + height
        val rectF = RectF(left, top, right, bottom)

        paint.isAntiAlias = true
        canvas.drawRoundRect(rectF, RADIUS, RADIUS, paint)

        // Reusing rectF keeps the outline on the fill's edge, with the stroke centred on that
        // edge.
        val paintStroke = Paint()
        paintStroke.style = Paint.Style.STROKE
        paintStroke.strokeCap = Paint.Cap.ROUND
        paintStroke.strokeWidth = 3f
        paintStroke.isAntiAlias = true
        paintStroke.color = view.context.getColorCompat(R.color.colorPrimary)
        canvas.drawRoundRect(rectF, RADIUS, RADIUS, paintStroke)
    }
}
