package com.dranorex.fitness.utill.tooltip

import android.view.View

/**
 * One step of a tooltip walkthrough: the view to highlight, its highlight shape, the message and
 * where the message sits; overlayViewId 0 uses the default overlay layout.
 */
class Tooltip(
    val view: View,
    val type: TooltipType,
    val message: String,
    val messagePosition: MessagePosition,
    val overlayViewId: Int = 0
)
