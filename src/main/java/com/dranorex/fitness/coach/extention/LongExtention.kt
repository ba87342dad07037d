/*
 * Formats a millisecond duration as a zero-padded clock string, leaving out the hour field when
 * the duration is under one hour.
 */
package com.dranorex.fitness.coach.extention

private const val THOUSAND = 1_000
private const val SIXTY_THOUSAND = 1_000 * 60
/**
 * Milliseconds per hour, kept as a Double so the hour division is done in floating point before
 * truncation.
 */
private const val THIRTY_SIX_THOUSAND = 3_600_000.0
private const val TEN = 10

/**
 * ############ Method for get formatted time from given milliseconds ############ *
 */
fun Long.getTimerTextFromMilli(): String {
    var timeFormat = ""
    try {
        val timeInMill = this.toDouble()
        val hours = (timeInMill / THIRTY_SIX_THOUSAND).toInt()
        // Each field takes what is left after removing the larger units, e.g. 3,725,000 ms gives 1
        // hour, 2 minutes, 5 seconds, which becomes "01:02:05".
        val remainingMinutes = (timeInMill - (hours * THIRTY_SIX_THOUSAND)).toInt() / SIXTY_THOUSAND
        val remainingSeconds = (timeInMill - (hours * THIRTY_SIX_THOUSAND) -
                (remainingMinutes * SIXTY_THOUSAND)).toInt() / THOUSAND

        var nextHourStr = hours.toString()
        var nextMinStr = remainingMinutes.toString()
        var nextSecStr = remainingSeconds.toString()
        if (hours < TEN)
            nextHourStr = "0$hours"
        if (remainingMinutes < TEN)
            nextMinStr = "0$remainingMinutes"
        if (remainingSeconds < TEN)
            nextSecStr = "0$remainingSeconds"

        // A 65,000 ms duration has zero hours, so it prints as "01:05".
        timeFormat = if (hours > 0) {
            "$nextHourStr:$nextMinStr:$nextSecStr"
        } else
            "$nextMinStr:$nextSecStr"

    } catch (e: Exception) {
        e.printStackTrace()
    }
    // If an exception is caught, the empty initial value is returned.
    return timeFormat
}
