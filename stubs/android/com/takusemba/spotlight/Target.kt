/*
 * Stand-in for the Spotlight library (com.takusemba.spotlight): see shape/Shape.kt. A target is
 * the view to highlight, its shape and effect, and the overlay shown with it.
 */
package com.takusemba.spotlight

import android.view.View
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.shape.Shape

class Target private constructor(val anchor: View?, val shape: Shape?, val effect: Effect?, val overlay: View?) {

    class Builder {
        private var anchor: View? = null
        /**
         * Unset, this stays null and nothing is cut out here, while Spotlight's builder defaults
         * to a circle of radius 100.
         */
        private var shape: Shape? = null
        private var effect: Effect? = null
        private var overlay: View? = null

        fun setAnchor(view: View) = apply { anchor = view }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setEffect(effect: Effect) = apply { this.effect = effect }
        fun setOverlay(view: View) = apply { overlay = view }
        fun build() = Target(anchor, shape, effect, overlay)
    }
}
