package com.welnonex.android.ui.sitehours

import android.content.Context
import com.welnonex.android.R
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.api.GridPointProvider
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Wrapper class around SimpleDateFormat that preset few formatters and which
 * formats time using API data formatter.
 */
class DateTimeFormatter constructor(val mContext: Context) {

    private val dateFormatter = SimpleDateFormat("MMMM dd")
    private val monthFormatter = SimpleDateFormat("MMMM")
    private val monthShortFormatter = SimpleDateFormat("MMM")
    private val timeFormatter = ApiTimeFormatter()
    /**
     * Shared and mutated by both month formatters, which set the day to 1 and MONTH (zero-based,
     * so 0 is January); the year stays as it was when this instance was created.
     */
    val cal: Calendar = Calendar.getInstance()

    private val unknownErrorMessage = mContext.getString(R.string.unknown_error)

    val currentLocal = GridPointProvider.getInstance().currentUser.locale


    fun formatDate(month: Int, day: Int): String {
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        return "${monthFormatter.format(cal.time)} $day"
    }

    fun formatDate(year: Int?, month: Int, day: Int): String {
        // A null or non-positive year marks a date that recurs yearly. The fr_CA locale gets a
        // fixed French phrase instead of the string resource. For example, (null, 0, 5) gives the
        // January name, then " 5, " and the each-year text.
        return "${formatDate(month, day)}, ${if ((year ?: 0) > 0) year.toString()
                else if (currentLocal.equals("fr_CA")) "chaque année"
                else mContext.getString(R.string.each_year)}"
    }

    fun formatMonth(month: Int, shorten: Boolean = false): String {
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        return if (shorten) monthShortFormatter.format(cal.time)
            else monthFormatter.format(cal.time)
    }

    /**
     * Any view type other than the three handled returns the unknown-error text.
     */
    fun formatTime(viewType: Int, openTime: String, closeTime: String): String {
        return when(viewType) {
            SiteHoursFragment.VIEW_OPEN_CLOSE -> return String.format("%s-%s", formatTime(openTime), formatTime(closeTime))
            SiteHoursFragment.VIEW_OPEN -> return formatTime(openTime)
            SiteHoursFragment.VIEW_CLOSE -> return formatTime(closeTime)
            else -> unknownErrorMessage
        }
    }

    /**
     * A parse or format failure yields an empty string, so an open-close pair with one bad value
     * still renders with its dash.
     */
    private fun formatTime(hour: String): String {
        return try { timeFormatter.formatTime(hour) }
            catch (e: Exception) { "" }
    }
}
