package com.dranorex.fitness.utill.tooltip.effect

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.effet.Effect
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.getColorCompat
import java.util.concurrent.TimeUnit

/**
 * An [Effect] class which draws a rounded rectangular ripple with [Paint]
 *
 * @param view the view the ripple is drawn around
 * @param duration the duration of animation, default is 1000ms
 * @param interpolator the interpolator of animation, default is DecelerateInterpolator
 * @param repeatMode the repeat mode of animation, default is RESTART
 */
class RoundedRectangleRippleEffect @JvmOverloads constructor(
    private val view: View,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = DEFAULT_REPEAT_MODE
) : Effect {

    /**
     * value runs 0 to 1, so the rectangle grows from a point at the centre. Example: a 200x60 view
     * at value 1 spans half-extents of 180 by 110px.
     */
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Integer division drops half a pixel for odd sizes; the 80px term lets the ripple pass
        // beyond the view's edges.
        val widthValue = (view.measuredWidth / 2) * value + 80 * value
        val heightValue = (view.measuredHeight / 2) * value + 80 * value

        val startPointX = point.x - widthValue
        val startPointY = point.y - heightValue

        val endPointX = point.x + widthValue
        val endPointY = point.y + heightValue

        val rect = RectF(
            startPointX,
            startPointY,
            endPointX,
            endPointY
        )
        paint.color = view.context.getColorCompat(R.color.colorPrimary)
        // Fades to fully transparent as value reaches 1.
        paint.alpha = (255 - 255 * value).toInt()
        paint.isAntiAlias = true
        canvas.drawRoundRect(rect, RADIUS, RADIUS, paint)
    }

    companion object {
        /**
         * Corner radius in pixels, fixed whatever the rectangle's size.
         */
        private const val RADIUS = 10F

        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(1000)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(1f)
        const val DEFAULT_REPEAT_MODE = ValueAnimator.RESTART
    }
}
