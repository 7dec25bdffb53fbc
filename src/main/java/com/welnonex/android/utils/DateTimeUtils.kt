/*
 * Holds date helpers: resetTime truncates a Calendar to midnight, and parseCommissionDate turns a
 * date string in one of three patterns into a Date.
 */
package com.welnonex.android.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateTimeUtils {
    private const val EMPTY_DATE = "1970-01-01 00:00:00.000"
    private const val inFormat = "yyyy-MM-dd HH:mm:ss.SSS"
    private const val dateFormat = "MM/dd/yyyy"
    private const val dateFormat1 = "yyyy-MM-dd"

    /**
     * This mutates the passed Calendar in place and returns that same instance, set to midnight in
     * the calendar's own time zone.
     */
    fun resetTime(cal: Calendar): Calendar {
        cal.set(Calendar.MILLISECOND, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        return cal
    }


    // Tries each known format in turn; the epoch placeholder date yields null.
    fun parseCommissionDate(dateString: String): Date? {
        // The formatters are created on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        val inputFormat = SimpleDateFormat(inFormat)
        val dateFormat = SimpleDateFormat(dateFormat)
        val dateFormat1 = SimpleDateFormat(dateFormat1)
        val formats =
            arrayOf<SimpleDateFormat>(inputFormat, dateFormat, dateFormat1)

        if (dateString != EMPTY_DATE) {
            for (format in formats) {
                try {
                    // The first pattern that parses wins. For example, "03/15/2021" fails the
                    // timestamp pattern and then parses as MM/dd/yyyy. A failure is logged and the
                    // next pattern is tried.
                    return format.parse(dateString)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

}
