package com.welnonex.android.api

import com.welnonex.android.api.dto.InvalidTimeFormatException
import java.text.SimpleDateFormat
import java.util.Calendar

internal class ApiTimeFormatter {
    /**
     * Calendar used internally for calculations.
     */
    private val calendar = Calendar.getInstance()
    /**
     * The AM/PM marker text follows the default locale.
     */
    private val format = SimpleDateFormat("h:mm a")
    private val format24 = SimpleDateFormat("HH:mm")

    /**
     * Formats a time string 24-hour HH:mm format to a 12-hour "h:mm a" format.
     *
     * @param time string in HH:mm format
     * @return a formatted time string
     * @throws InvalidTimeFormatException if the string cannot be parsed
     */
    @Throws(InvalidTimeFormatException::class)
    fun formatTime(time: String?): String {
        return format.format(parseApiTime(time).time)
    }

    /**
     * Formats a time string in HH:mm format to the 24-hour "HH:mm" format.
     *
     * @param time string in HH:mm format
     * @param closeTime24 whether midnight is written as "24:00"
     * @return a formatted time string
     * @throws InvalidTimeFormatException if the string cannot be parsed
     */
    @Throws(InvalidTimeFormatException::class)
    fun formatTime24(time: String?, closeTime24: Boolean = false): String {
        val c = parseApiTime(time)
        // Check for end-of-day "24:00" format
        return if (closeTime24 && c[Calendar.MINUTE] == 0 && c[Calendar.HOUR_OF_DAY] == 0) "24:00" else format24.format(
            c.time
        )
    }

    /**
     * Attempts to parse an "HH:mm" time string.
     *
     * @param time string in HH:mm format
     * @return a Calendar instance with the fields set to the parsed time.
     * @throws InvalidTimeFormatException if the string cannot be parsed
     */
    @Throws(InvalidTimeFormatException::class)
    fun parseApiTime(time: String?): Calendar {
        if (time.isNullOrEmpty()) {
            throw InvalidTimeFormatException("Invalid time value: empty value")
        }
        // Trailing empty parts are dropped, so "12:30:" is accepted as two parts while "12:"
        // leaves one and is rejected.
        val parts = time.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size != 2) {
            throw InvalidTimeFormatException("Invalid time value: $time")
        }
        try {
            // The calendar is cleared and only hour and minute are set, so date and seconds take
            // their cleared values. A default
            // lenient Calendar rolls "25:70" over to 02:10 the next day instead of failing.
            calendar.clear()
            calendar[Calendar.HOUR_OF_DAY] = parts[0].toInt()
            calendar[Calendar.MINUTE] = parts[1].toInt()
        } catch (e: NumberFormatException) {
            throw InvalidTimeFormatException("Invalid time value: $time")
        }
        // Every call returns the same instance, so a later parse overwrites an earlier result.
        return calendar
    }
}
