/*
 * Key names for a notification's title and message.
 */
package com.dranorex.fitness.coach.constant

object NotificationConstant {
    const val TITLE = "title"
    const val MESSAGE = "message"
}
