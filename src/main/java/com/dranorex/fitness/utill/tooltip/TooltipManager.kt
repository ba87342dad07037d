/*
 * Builds and runs a step-by-step Spotlight walkthrough over a container view. Each Tooltip in the
 * list becomes one Target with a circle or rounded-rectangle cutout, a matching ripple effect and
 * an inflated overlay whose message, Previous, Next and Close controls all act on the shared
 * spotlight field. That field also serves as the "showing" flag: showTooltip returns early while
 * it is set, and dismiss finishes and clears it, so a new walkthrough can start only after
 * dismiss. Closing or finishing marks tooltipId as read in Config, which checkTooltipAvailable
 * then consults.
 */
package com.dranorex.fitness.utill.tooltip

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.shape.Shape
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.extention.hide
import com.dranorex.fitness.utill.tooltip.effect.CircularRippleEffect
import com.dranorex.fitness.utill.tooltip.effect.RoundedRectangleRippleEffect
import com.dranorex.fitness.utill.tooltip.shape.Circle
import com.dranorex.fitness.utill.tooltip.shape.RoundedRectangle

class TooltipManager(val activity: Activity) {

    /**
     * Set from build in showTooltip until dismiss. The click listeners read it when tapped, so
     * they reach whichever instance is current.
     */
    private var spotlight: Spotlight? = null

    fun checkTooltipAvailable(tooltipId: String): Boolean {
        return Config.checkTooltipAvailable(tooltipId)
    }

    private fun setTooltipViewed(tooltipId: String) {
        Config.setTooltipRead(tooltipId)
    }

    /**
     * Positions and sizes are read once here, so every tooltip.view must already be laid out.
     * Before layout, width and height are 0 and the anchor would collapse.
     */
    fun showTooltip(list: ArrayList<Tooltip>, tooltipId: String, containerView: ViewGroup) {
        if (spotlight != null) {
            return
        }

        val targets = ArrayList<Target>()

        // Screen origin of the container, which is where setContainer attaches the overlays.
        // Subtracting it turns target screen positions into container-relative margins.
        val containerLocationOffset = IntArray(2).also {
            containerView.getLocationOnScreen(it)
        }

        list.forEachIndexed { index, tooltip ->
            val overlay = FrameLayout(activity)
            // An overlayViewId of 0 means no custom layout, so the default target layout is used.
            val layoutToInflate =
                if (tooltip.overlayViewId == 0) R.layout.layout_tooltip_target else tooltip.overlayViewId
            // With a non-null root, inflate attaches the layout to overlay and returns overlay
            // itself, so the findViewById calls below search the whole inflated tree.
            val overlayView = activity.layoutInflater.inflate(layoutToInflate, overlay)
            // Shape and effect both switch on the same type, so the ripple always matches the
            // cutout.
            val shape: Shape = when (tooltip.type) {
                TooltipType.CIRCLE -> Circle(tooltip.view)
                TooltipType.RECTANGLE -> RoundedRectangle(tooltip.view)
            }

            val effect: Effect = when (tooltip.type) {
                TooltipType.CIRCLE -> CircularRippleEffect(tooltip.view)
                TooltipType.RECTANGLE -> RoundedRectangleRippleEffect(tooltip.view)
            }

            targets.add(
                Target.Builder()
                    .setAnchor(tooltip.view)
                    .setShape(shape)
                    .setOverlay(overlayView)
                    .setEffect(effect)
                    .build()
            )

            // Positioning runs only when the layout has tvMessage. It then also needs
            // clMainLayout, and the cast below needs tvMessage's parent to be a ConstraintLayout.
            overlayView.findViewById<TextView>(R.id.tvMessage)?.let {
                it.text = tooltip.message

                val offset = IntArray(2).also {
                    tooltip.view.getLocationOnScreen(it)
                }
                val overlayBase = overlayView.findViewById<ConstraintLayout>(R.id.clMainLayout)

                // Invisible view placed over the target inside the overlay, used to anchor the message
                val newAnchor = View(activity).also {
                    it.id = ViewCompat.generateViewId()
                }

                // Example: a 200x100 target at screen (300, 600) in a container at (0, 200) gives
                // a 200x100 anchor with left margin 300 and top margin 400, exactly over the
                // cutout.
                val newAnchorParams = ConstraintLayout.LayoutParams(tooltip.view.width, tooltip.view.height).also { params ->
                    params.apply {
                        topToTop = overlayBase.id
                        startToStart = overlayBase.id
                        topMargin = offset[1] - containerLocationOffset[1]
                        leftMargin = offset[0] - containerLocationOffset[0]
                    }
                }

                newAnchor.layoutParams = newAnchorParams
                overlayBase.addView(newAnchor)

                val messageParams = it.layoutParams as ConstraintLayout.LayoutParams

                // Clears the layout's own start, end and top constraints so that only the side
                // chosen below pulls the message.
                messageParams.startToStart = ConstraintSet.UNSET
                messageParams.endToEnd = ConstraintSet.UNSET
                messageParams.topToTop = ConstraintSet.UNSET

                // A 50px margin on every side keeps the message off the target and the overlay
                // edges.
                messageParams.setMargins(50, 50, 50, 50)

                // TOP and BOTTOM center the message horizontally and stack it against the anchor.
                // START and END center it vertically on the anchor and span the gap to the overlay
                // edge. NONE keeps whatever constraints the layout had left.
                when (tooltip.messagePosition) {
                    MessagePosition.TOP -> {
                        messageParams.let {
                            it.endToEnd = overlayBase.id
                            it.startToStart = overlayBase.id
                            it.bottomToTop = newAnchor.id
                        }
                    }
                    MessagePosition.BOTTOM -> {
                        messageParams.let {
                            it.endToEnd = overlayBase.id
                            it.startToStart = overlayBase.id
                            it.topToBottom = newAnchor.id
                        }
                    }
                    MessagePosition.START -> {
                        messageParams.let {
                            it.topToTop = newAnchor.id
                            it.endToStart = newAnchor.id
                            it.startToStart = overlayBase.id
                            it.bottomToBottom = newAnchor.id
                        }
                    }
                    MessagePosition.END -> {
                        messageParams.let {
                            it.topToTop = newAnchor.id
                            it.startToEnd = newAnchor.id
                            it.endToEnd = overlayBase.id
                            it.bottomToBottom = newAnchor.id
                        }
                    }
                    MessagePosition.NONE -> {
                    } // Do NoThing
                }

                it.layoutParams = messageParams
                it.requestLayout()

                // Previous and Next follow a message above or below the target, on its far side,
                // so that they never cover the target.
                if (tooltip.messagePosition == MessagePosition.TOP || tooltip.messagePosition == MessagePosition.BOTTOM) {
                    // Here `it` is still the message TextView, since forEach names its element
                    // button. listOfNotNull skips whichever button the layout lacks.
                    listOfNotNull(overlayView.findViewById(R.id.tvPrev), overlayView.findViewById<View>(R.id.tvNext)).forEach { button ->
                        (button.layoutParams as ConstraintLayout.LayoutParams).apply {
                            bottomToBottom = ConstraintSet.UNSET
                            if (tooltip.messagePosition == MessagePosition.TOP) bottomToTop = it.id else topToBottom = it.id
                        }
                    }
                }
            }

            overlayView.findViewById<View>(R.id.tvNext)?.setOnClickListener {
                spotlight?.next()
            }

            overlayView.findViewById<View>(R.id.tvPrev)?.setOnClickListener {
                spotlight?.previous()
            }

            // Close marks the whole walkthrough as read, not just this step.
            overlayView.findViewById<View>(R.id.ivClose)?.setOnClickListener {
                setTooltipViewed(tooltipId)
                dismiss()
            }

            // Branch order matters. With a one-item list, index 0 matches first, so the last-step
            // branch never runs. That single step gets neither Prev nor Next, only Close.
            when (index) {
                0 -> {
                    overlayView.findViewById<View>(R.id.tvPrev)?.hide()
                    if (list.size == 1) { // There is only 1 Tooltip view
                        overlayView.findViewById<View>(R.id.tvNext)?.hide()
                    }
                }
                // On the last step Next becomes Finish, which loses its icon and marks the
                // walkthrough read just as Close does.
                list.size - 1 -> {
                    // The last step's layout may lack tvNext; the safe call then skips the
                    // Finish setup.
                    overlayView.findViewById<TextView>(R.id.tvNext)?.let {
                        it.setText(R.string.text_finish)
                        it.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                        it.setOnClickListener {
                            setTooltipViewed(tooltipId)
                            dismiss()
                        }
                    }
                }
                else -> {
                    // Do Nothing
                }
            }
        }

        // Built only after every overlay is wired. The 50ms duration sets the transition speed,
        // and the container matches the origin used for the anchor margins.
        spotlight = Spotlight.Builder(activity)
            .setTargets(targets)
            .setBackgroundColorRes(R.color.tooltipBackground)
            .setDuration(50)
            .setAnimation(DecelerateInterpolator(1f))
            .setContainer(containerView)
            .build()

        spotlight?.start()
    }

    /**
     * Reflects only the field, which stays set until dismiss is called.
     */
    fun isVisible(): Boolean {
        return spotlight != null
    }

    /**
     * Clearing the field is what lets showTooltip run again. With nothing shown, this only leaves
     * the field null.
     */
    fun dismiss() {
        spotlight?.finish()
        spotlight = null
    }
}
