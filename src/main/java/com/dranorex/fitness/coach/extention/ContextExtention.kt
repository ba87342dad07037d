/*
 * Small extensions for theme colours, display formats for durations, calories, dates and times,
 * and EditText change listeners. The onChange family reports the full text after each edit. The
 * email, password and TV-code variants also strip spaces as text is typed or pasted; the others
 * pass text unchanged.
 */
package com.dranorex.fitness.coach.extention

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dranorex.fitness.coach.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.isDarkThemeOn(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * The main text colour of the current theme: white on dark, near-black on light.
 */
fun Context.getColorTextDark(): Int = getColorCompat(if (isDarkThemeOn()) R.color.color_FFFFFF else R.color.colorTextDark)

/**
 * Minutes shown as "45 min" or "1 hr 30 min"; null counts as 0.
 */
fun Double?.formatDuration(): String {
    // Rounds before splitting: 89.6 becomes 90 and shows "1 hr 30 min", 120 shows "2 hr", and 0 or
    // null shows "0 min".
    val minutes = (this ?: 0.0).roundToInt()
    val hours = minutes / 60
    return when {
        hours == 0 -> "$minutes min"
        minutes % 60 == 0 -> "$hours hr"
        else -> "$hours hr ${minutes % 60} min"
    }
}

/**
 * Calories rounded to a whole number; null shows as 0.
 */
fun Double?.formattedCalorie(): String = (this ?: 0.0).roundToInt().toString()

fun SimpleDateFormat.setUTCTimeZone() {
    // Mutates the formatter, so every later format or parse on it uses UTC.
    timeZone = TimeZone.getTimeZone("UTC")
}

// The date field reads e.g. "Tue 15 Feb, 2022"
fun setActivityDateFormatted(editText: EditText, year: Int, month: Int, dayOfMonth: Int) {
    val calendar = Calendar.getInstance()
    // month is taken as 1-based and shifted to Calendar's 0-based months, so 2 means February. The
    // time of day stays at now, which the pattern does not show.
    calendar.set(year, month - 1, dayOfMonth)
    editText.setText(SimpleDateFormat("EEE dd MMM, yyyy", Locale.US).format(calendar.time))
}

// The time field reads e.g. "03:35 PM"
fun setActivityTimeFormatted(editText: EditText, hourOfDay: Int, minute: Int, second: Int) {
    val calendar = Calendar.getInstance()
    // Only hour, minute and second are replaced; the date stays today's, which the pattern does
    // not show.
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, second)
    // Locale.US fixes the AM/PM marker text, and uppercasing keeps it as AM or PM.
    editText.setText(SimpleDateFormat("hh:mm aa", Locale.US).format(calendar.time).uppercase(Locale.US))
}

fun EditText.onChange(cb: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // Fires after every change, including programmatic setText calls.
        override fun afterTextChanged(s: Editable?) = cb(s.toString())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

/**
 * Spaces cannot be typed into the field.
 */
fun EditText.onChangeWithSpaceFilter(cb: (String) -> Unit) {
    // Appended to any existing filters. When inserted text contains spaces the filter returns a
    // space-free copy, otherwise null, meaning accept as is; pasting "a b" inserts "ab".
    filters = filters + InputFilter { source, _, _, _, _, _ ->
        if (source.contains(' ')) source.toString().replace(" ", "") else null
    }
    onChange(cb)
}

fun EditText.onChangeEmail(cb: (String) -> Unit) = onChangeWithSpaceFilter(cb)
fun EditText.onChangePassword(cb: (String) -> Unit) = onChangeWithSpaceFilter(cb)
fun EditText.onChangeActivateTvCode(cb: (String) -> Unit) = onChangeWithSpaceFilter(cb)
fun EditText.onChangeName(cb: (String) -> Unit) = onChange(cb)
fun EditText.onChangePhone(cb: (String) -> Unit) = onChange(cb)
fun EditText.onChangeCity(cb: (String) -> Unit) = onChange(cb)
fun EditText.onChangeCountry(cb: (String) -> Unit) = onChange(cb)
fun EditText.onChangeRoomName(cb: (String) -> Unit) = onChange(cb)
