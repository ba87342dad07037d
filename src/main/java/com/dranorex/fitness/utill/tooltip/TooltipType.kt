/*
 * Picks the cutout shape and ripple effect for each tooltip step.
 */
package com.dranorex.fitness.utill.tooltip

enum class TooltipType(val value: Int) {
    CIRCLE(0),
    RECTANGLE(1)
}
