/*
 * Stand-in for the Spotlight library (com.takusemba.spotlight): see shape/Shape.kt. It lays a
 * tinted layer over the container, cuts each target's shape out of it, draws the effect, and
 * shows the target's overlay; next/previous step through the targets, finish removes the layer.
 * There is no animation: shapes and effects are drawn at their end value.
 */
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class Spotlight private constructor(
    private val container: ViewGroup,
    private val targets: List<Target>,
    private val backgroundColor: Int
) {
    private var layer: SpotlightLayer? = null
    private var index = -1

    fun start() {
        if (layer != null || targets.isEmpty()) return
        layer = SpotlightLayer(container.context, backgroundColor).also {
            container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        show(0)
    }

    fun next() = if (index + 1 < targets.size) show(index + 1) else finish()

    fun previous() {
        if (index > 0) show(index - 1)
    }

    fun finish() {
        layer?.let { container.removeView(it) }
        layer = null
        index = -1
    }

    private fun show(newIndex: Int) {
        val layer = layer ?: return
        index = newIndex
        layer.removeAllViews()
        val target = targets[newIndex]
        target.overlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
            layer.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        layer.target = target
        layer.invalidate()
    }

    private class SpotlightLayer(context: Context, private val color: Int) : FrameLayout(context) {
        var target: Target? = null
        private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val effectPaint = Paint()

        init {
            setWillNotDraw(false)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            isClickable = true
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(color)
            val target = target ?: return
            val anchor = target.anchor ?: return
            // This stub measures the anchor view again at every draw, while Spotlight fixes the
            // anchor point when the target is built.
            val anchorLocation = IntArray(2).also { anchor.getLocationInWindow(it) }
            val layerLocation = IntArray(2).also { getLocationInWindow(it) }
            val point = PointF(
                anchorLocation[0] - layerLocation[0] + anchor.width / 2f,
                anchorLocation[1] - layerLocation[1] + anchor.height / 2f
            )
            target.effect?.draw(canvas, point, 1f, effectPaint)
            target.shape?.draw(canvas, point, 1f, clearPaint)
        }
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        private var backgroundColor = 0
        private var container: ViewGroup? = null

        fun setTargets(targets: List<Target>) = apply { this.targets = targets }
        fun setBackgroundColorRes(colorRes: Int) = apply { backgroundColor = ContextCompat.getColor(activity, colorRes) }
        /**
         * Both setters ignore their argument and return the builder, while Spotlight uses them to
         * time and ease its animations.
         */
        fun setDuration(duration: Long) = this
        fun setAnimation(interpolator: TimeInterpolator) = this
        fun setContainer(container: ViewGroup) = apply { this.container = container }
        fun build() = Spotlight(container ?: activity.window.decorView as ViewGroup, targets, backgroundColor)
    }
}
