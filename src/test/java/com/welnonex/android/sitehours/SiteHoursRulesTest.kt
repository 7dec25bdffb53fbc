/*
 * Checks the time and date rules behind the site hours screens by calling the formatters and
 * HolidaySchedule directly with fixed inputs. ApiTimeFormatter and HolidaySchedule need no server.
 * DateTimeFormatter is built only after a sign-in against a started server, which the finally
 * block stops even if an assertion fails.
 */
package com.welnonex.android.sitehours

import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.ApiTimeFormatter
import com.welnonex.android.api.dto.HolidaySchedule
import com.welnonex.android.api.dto.InvalidTimeFormatException
import com.welnonex.android.ui.sitehours.DateTimeFormatter
import com.welnonex.android.ui.sitehours.SiteHoursFragment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The time and date rules the site hours screens rest on. */
@RunWith(RobolectricTestRunner::class)
class SiteHoursRulesTest {

    @Test
    fun apiTimesParseAndFormat() {
        val f = ApiTimeFormatter()
        assertEquals("1:05 PM", f.formatTime("13:05"))
        assertEquals("12:00 AM", f.formatTime("00:00"))
        assertEquals("07:30", f.formatTime24("7:30"))
        // With true as the second argument, midnight is written 24:00, the end of a day. Without
        // it, midnight stays 00:00.
        assertEquals("24:00", f.formatTime24("00:00", true))
        assertEquals("00:00", f.formatTime24("00:00"))
        // Each bad value, null and empty included, doubles as the assertion message and must throw
        // InvalidTimeFormatException.
        listOf(null, "", "12", "12:30:15", "ab:cd").forEach { t ->
            assertThrows(t, InvalidTimeFormatException::class.java) { f.parseApiTime(t) }
        }
    }

    @Test
    fun holidayDatesWithAndWithoutYear() {
        val once = HolidaySchedule("09:00", "Inventory", "3/15/2026", "13:00", false, "Store", null)
        // The month comes out zero-based, so a written month of 3 gives 2. A one-off holiday
        // reports eachYear false.
        assertEquals(listOf(15, 2, 2026, 0), listOf(once.day, once.month, once.year, if (once.eachYear) 1 else 0))
        assertTrue(once.isValid)
        val yearly = HolidaySchedule("00:00", "Christmas", "12/25", "00:00", true, "Store", null)
        // A date written without a year gives year -1.
        assertEquals(listOf(25, 11, -1), listOf(yearly.day, yearly.month, yearly.year))
        assertTrue(yearly.eachYear)
        assertFalse(yearly.isVariadicHoliday)
        // Thanksgiving counts as a variadic holiday, while Christmas does not.
        assertTrue(HolidaySchedule("00:00", "Thanksgiving", "11/26", "00:00", true, "Store", null).isVariadicHoliday)
        val invalid = HolidaySchedule(null, "X", "12/25", "00:00", false, "Store", null)
        // A null open time makes the schedule invalid. Its day, month and year then fall back to
        // 1, 0 and -1, although the date text could be read.
        assertFalse(invalid.isValid)
        assertEquals(listOf(1, 0, -1), listOf(invalid.day, invalid.month, invalid.year))
        // Date text that cannot be read also makes the schedule invalid.
        assertFalse(HolidaySchedule("00:00", "X", "someday", "00:00", false, "Store", null).isValid)
    }

    @Test
    fun datesAndTimesAsTheScreensShowThem() {
        val server = AppTestSupport.startServer()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            AppTestSupport.signIn(server, "jsmith")
            val f = DateTimeFormatter(context)
            // VIEW_OPEN_CLOSE joins both times with a hyphen, and VIEW_OPEN and VIEW_CLOSE give
            // one side each.
            assertEquals("8:00 AM-9:30 PM", f.formatTime(SiteHoursFragment.VIEW_OPEN_CLOSE, "08:00", "21:30"))
            assertEquals("8:00 AM", f.formatTime(SiteHoursFragment.VIEW_OPEN, "08:00", "21:30"))
            assertEquals("9:30 PM", f.formatTime(SiteHoursFragment.VIEW_CLOSE, "08:00", "21:30"))
            // An open time that cannot be read drops out, leaving the hyphen and the close time.
            assertEquals("-9:30 PM", f.formatTime(SiteHoursFragment.VIEW_OPEN_CLOSE, "bad", "21:30"))
            // A view type matching none of the three constants gives the unknown error text.
            assertEquals(context.getString(R.string.unknown_error), f.formatTime(9, "08:00", "21:30"))
            assertEquals("March 15, 2026", f.formatDate(2026, 2, 15))
            // Year -1 prints the each-year text in place of a year.
            assertEquals("December 25, " + context.getString(R.string.each_year), f.formatDate(-1, 11, 25))
            assertEquals("Dec", f.formatMonth(11, true))
        } finally {
            server.stop()
        }
    }
}
