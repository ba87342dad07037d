package com.dranorex.fitness.coach.extention

import android.os.Build
import android.text.Html
import android.text.Spanned

import com.dranorex.fitness.coach.config.Config
import com.dranorex.fitness.coach.utill.PhoneNumberTextWatcher

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val REGEX_EMAIL_ADDRESS =
    "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"

/**
 * Letters of any script plus space, dot, apostrophe, parentheses and hyphen, at least two
 * characters.
 */
const val REGEX_NAME = "^[\\p{L} .'()-]{2,}+$"

const val PASSWORD_MIN_LENGTH = 10

// example Tue 02 Feb 2021
const val FULL_DATE_WITH_DAY = "EEE dd MMM yyyy"

// example Tue 02 Feb 2021, 01:03 AM
const val FULL_DATE_WITH_DAY_WITH_TIME = "EEE dd MMM yyyy, hh:mm aa"

// example 2021-02-02
const val FORMAT_YYYY_MM_DD = "yyyy-MM-dd"

// example Tue 15 Feb, 03:35 PM
const val SCHEDULE_ACTVITY_DATE_TIME = "EEE dd MMM, hh:mm aa"

// example Tue 15 Feb, 03:35 PM EST
const val SCHEDULE_ACTIVITY_DATE_TIME_WITH_TIME_ZONE = "EEE dd MMM, hh:mm aa zzz"

const val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

fun String.isEmail(): Boolean {
    if (trim().isEmpty())
        return false
    // Matches the untrimmed string, so surrounding spaces fail the check.
    return REGEX_EMAIL_ADDRESS.toRegex().matches(this)
}

fun String.isPassword(): Boolean {
    return !isEmpty() && isPassLength() && isPassSpecial()
}

fun String.isPassLength(): Boolean {
    return length >= PASSWORD_MIN_LENGTH
}

fun String.isPassSpecial(): Boolean {
    if (isNotEmpty()) {
        val signs = toCharArray()
        var alphanum = 0
        var nonalphanum = 0
        for (i in signs.indices) {
            // Letters of any script are ignored; only digits and other characters are counted.
            if (!Character.isLetter(signs[i])) {
                if (Character.isDigit(signs[i])) {
                    alphanum++
                } else {
                    nonalphanum++
                }
            }
        }
        // Passes with at least two non-letters, whether digits, symbols or one of each.
        return (alphanum >= 2) || (nonalphanum >= 2) || (alphanum >= 1 && nonalphanum >= 1)
    } else {
        return false
    }
}

fun String.isName(): Boolean {
    return if (trim().isNotEmpty() && trim().length >= 2)
        // Length is checked on the trimmed text but the regex runs on the original.
        REGEX_NAME.toRegex().matches(this) else false
}

fun String.isActivateTvCode(): Boolean {
    return if (trim().isNotEmpty() && trim().length >= 4) true else false
}

fun String.isPhone(countryCode: String): Boolean {
    val phone = PhoneNumberTextWatcher.getRawPhoneNumber(this).trim()
    // toLong throws on non-digit input or more than 19 digits; an all-zero number is rejected.
    return if (phone.isNotEmpty() && phone.toLong() != 0L) {
        // US numbers need 10 digits, every other country needs 5.
        if (countryCode == "US" && phone.length < 10) {
            false
        } else if (phone.length < 5) {
            false
        } else {
            true
        }

    } else {
        false
    }
}

fun String.isGymName(): Boolean {
    return if (trim().isNotEmpty() && trim().length >= 2) true else false
}

fun String.isCityName(): Boolean {
    return if (trim().isNotEmpty() && trim().length >= 2) true else false
}

fun String.isRoomName(): Boolean {
    return if (trim().isNotEmpty() && trim().length >= 2
    ) true else false
}

/**
 * ############ Method for replace First latter capital of string ############ *
 */
fun String.toCamelCase(): String {
    val capitalize = StringBuilder()
    if (trim().isEmpty()) return capitalize.toString()
    val source = trim()
    capitalize.append(source[0].uppercaseChar()) // Capitalize the first character

    for (i in 1 until source.length) {
        val current = source[i]

        // Capitalises letters after a single space and lowercases all others, so "mcDONALD o'neil"
        // becomes "Mcdonald O'neil".
        if (source[i - 1] == ' ') capitalize.append(current.uppercaseChar())
        else capitalize.append(current.lowercaseChar())
    }
    return capitalize.toString()
}

/**
 * ############ Method for convert UTC date to Millisecond ############ *
 */
fun String.convertUtcTimeToMilliSeconds(): Long {
    // Empty or unparsable input falls back to the current time rather than failing.
    if (trim().isEmpty()) return System.currentTimeMillis()

    val sdf = SimpleDateFormat(UTC_FORMAT, Locale.US)
    sdf.setUTCTimeZone()
    try {
        val mDate: Date? = sdf.parse(trim())

        return mDate!!.time
    } catch (e: Exception) {
        e.printStackTrace()
        return System.currentTimeMillis()
    }

}

/**
 * ############ Method for convert string date to another format ############ *
 */
@JvmOverloads
fun String.formatDate(currentFormat: String, desiredFormat: String, isInUtc: Boolean = false): String {
    if (trim().isEmpty()) return ""
    var strDate = ""

    val sdf = SimpleDateFormat(currentFormat, Locale.US)
    if (isInUtc)
        // Without UTC the input is read in the device time zone.
        sdf.setUTCTimeZone()
    try {
        val date = sdf.parse(trim())
        strDate = SimpleDateFormat(desiredFormat, Locale.US).format(date)
        // Uppercases am/pm markers so output is the same across devices.
        strDate = strDate.replace("am", "AM", false)
        strDate = strDate.replace("pm", "PM", false)

    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Returns an empty string if parsing fails.
    return strDate
}

/**
 * ############ Method for convert local time string to UTC ############ *
 */
fun String.formatDateTimeInUtcFromLocal(currentFormat: String): String {
    if (trim().isEmpty()) return ""
    var strDate = ""

    // Input is read in the device time zone and written out as UTC.
    val sdf = SimpleDateFormat(currentFormat, Locale.US)
    try {
        val date = sdf.parse(trim())

        val sdfUpdate = SimpleDateFormat(UTC_FORMAT, Locale.US)
        sdfUpdate.setUTCTimeZone()
        strDate = sdfUpdate.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return strDate
}

/**
 * ############ Method for check valid date and time for scheduling ############ *
 */
fun String.checkValidDateAndTimeForCreateScheduling(): Boolean {
    try {
        val dateFormat = SimpleDateFormat(UTC_FORMAT, Locale.US)
        dateFormat.setUTCTimeZone()
        val calendar = Calendar.getInstance()
        // Adds a 5 minute buffer, so a start time less than 5 minutes ahead (UTC, second
        // precision) is rejected; an exactly equal time is accepted.
        val currentTime = dateFormat.format(Date(calendar.timeInMillis + 5 * 60 * 1000)) // 5 minute buffer added
        // Formatting then parsing drops milliseconds so the comparison with the second-precision
        // input is exact.
        val date1 = dateFormat.parse(currentTime)
        // An unparsable string throws here and the method falls through to false.
        val date2 = dateFormat.parse(this)
        if (date1 != null && date2 != null) {
            if (date2.after(date1) || date2 == date1)
                return true
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * ############ Method for check waiting room permitted or not ############ *
 */
fun String.isWaitingRoomEnabled(): Boolean {
    try {
        val dateFormat = SimpleDateFormat(UTC_FORMAT, Locale.US)
        dateFormat.setUTCTimeZone()
        val calendar = Calendar.getInstance()
        // Shifts "now" forward by the buffer, so the room counts as open once the start time is
        // within that many minutes.
        calendar.add(Calendar.MINUTE, Config.getActivityWaitingBufferTime())
        val currentTime = dateFormat.format(Date(calendar.timeInMillis))
        val date1 = dateFormat.parse(currentTime) // current date
        val date2 = dateFormat.parse(this) // activity start time
        if (date1 != null && date2 != null) {
            if (date2.before(date1) || date1 == date2)
                return true
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * ############ Method for get the countdown Time in Milliseconds for waiting room open ############ *
 */
fun String.getWaitingRoomOpenCountDownInMills(isForTvDetail: Boolean = false): Long {
    try {
        val dateFormat = SimpleDateFormat(UTC_FORMAT, Locale.US)
        dateFormat.setUTCTimeZone()
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, Config.getActivityWaitingBufferTime())
        val currentTime = dateFormat.format(Date(calendar.timeInMillis))
        val date1 = dateFormat.parse(currentTime) // current date
        val date2 = dateFormat.parse(this) // activity start time
        if (date1 != null && date2 != null) {
            if (date2.before(date1) || date1 == date2)
                // -1 means no countdown is needed because the room is already open.
                return -1L
        } else {
            return -1L
        }

        // return the time in mills for count down(15 minute before) timer
        val waitingRoomCountDown = 15 * 60 * 1000

        // return the time in mills for count down(90 minute before) timer
        val waitingRoomCountDownForTv = 90 * 60 * 1000

        // Countdown is the time left until the buffered "now" reaches the start, shown only inside
        // a 15 minute window (90 minutes for TV); beyond that -1 is returned.
        return if ((date2.time - date1.time) <= if (isForTvDetail) waitingRoomCountDownForTv else waitingRoomCountDown) {
            date2.time - date1.time
        } else -1L
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return -1L
}

/**
 * ############ Method for get the countdown Time in Milliseconds for workout start ############ *
 */
fun String.getStartWorkoutCountDownInMills(): Long {
    try {
        val dateFormat = SimpleDateFormat(UTC_FORMAT, Locale.US)
        dateFormat.setUTCTimeZone()
        val calendar = Calendar.getInstance()
        val currentTime = dateFormat.format(Date(calendar.timeInMillis))
        val date1 = dateFormat.parse(currentTime) // current date
        val date2 = dateFormat.parse(this) // activity start time
        if (date1 != null && date2 != null) {

            if (date2.before(date1) || date2 == date1) {
                // A start time already reached gives 0, unlike the -1 returned for parse failure.
                return 0
            } else {
                return date2.time - date1.time
            }
        } else
            return -1L
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return -1L
}


/**
 * ############ Method for convert different formatted html response to Spanned ############ *
 */
fun String.fromHtml(): Spanned {
    // FROM_HTML_MODE_COMPACT needs API 24; older releases use the single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(trim(), Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(trim())
    }
}


/**
 * ############ Method for Replace underscore with space in names like Upper_Body to Upper Body ############ *
 */
fun String.replaceUnderScoreWithSpace(): String {
    return this.replace("_", " ")
}

/**
 * ############ Method for Replace abc def to abc_def ############ *
 */
fun String.replaceSpaceWithUnderScore(): String {
    return this.replace(" ", "_")
}

/**
 * ############ Method for if not null return the date with given extra format ############ *
 */
// result format: Tue 02 Feb 2021
fun String?.fullDateWithDayFromUtc(): String {
    return if (this.isNullOrEmpty()) "" else this.formatDate(UTC_FORMAT, FULL_DATE_WITH_DAY, true)
}

// result format: Tue 02 Feb 2021, 01:03 AM
fun String?.fullDateWithDayWithTimeFromUtc(): String {
    return if (this.isNullOrEmpty()) "" else this.formatDate(UTC_FORMAT, FULL_DATE_WITH_DAY_WITH_TIME, true)
}


/**
 * ############ Method for put space between each character ############ *
 */
fun String?.addSpaceAfterEachCharacter(): String {
    if (this.isNullOrEmpty()) return ""

    val stringBuilder = StringBuilder()
    this.toCharArray().forEach {
        stringBuilder.append(it)
        stringBuilder.append(" ")
    }
    // trim removes the trailing space added after the last character.
    return stringBuilder.toString().trim()
}
