package com.dranorex.fitness.utill.tooltip.effect

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.effet.Effect
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.getColorCompat
import java.util.concurrent.TimeUnit

/**
 * An [Effect] class which draws a circular ripple with [Paint]
 *
 * @param view the view the ripple is drawn around
 * @param duration the duration of animation, default is 1000ms
 * @param interpolator the interpolator of animation, default is DecelerateInterpolator
 * @param repeatMode the repeat mode of animation, default is RESTART
 */
class CircularRippleEffect @JvmOverloads constructor(
    private val view: View,
    override val duration: Long = DEFAULT_DURATION,
    override val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR,
    override val repeatMode: Int = DEFAULT_REPEAT_MODE
) : Effect {

    /**
     * value runs 0 to 1 over the animation. Example: width 100 at value 0.5 gives 25 + 20 + 25 =
     * 70px radius; the 20px base keeps a visible ring at value 0.
     */
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // Integer division drops half a pixel for odd widths.
        val radius = (view.measuredWidth / 2) * value + 20 + 50 * value
        paint.color = view.context.getColorCompat(R.color.colorPrimary)
        // Fades from opaque to transparent as the ripple grows, reaching alpha 0 at value 1.
        paint.alpha = (255 - 255 * value).toInt()
        paint.isAntiAlias = true
        canvas.drawCircle(point.x, point.y, radius, paint)
    }

    companion object {
        /**
         * Equals 1000; the conversion from milliseconds to milliseconds changes nothing.
         */
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(1000)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(1f)
        const val DEFAULT_REPEAT_MODE = ValueAnimator.RESTART
    }
}
