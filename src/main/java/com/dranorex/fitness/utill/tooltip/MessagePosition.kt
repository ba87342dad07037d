package com.dranorex.fitness.utill.tooltip

/**
 * Where a tooltip's message is placed against its highlighted view.
 */
enum class MessagePosition {
    TOP,
    BOTTOM,
    START,
    END,
    NONE
}
