/*
 * Unit tests of the HVAC health rules with no UI: how issue report names map to issue kinds, how
 * an issue's temperature delta is rounded and its date parsed, and how HvacIssueDbProvider records
 * which issues a site was notified of. The name tests run the eight CheckHvacHealthIssueReportName
 * predicates in a fixed order and compare the indexes that return true.
 */
package com.welnonex.android.hvac

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.api.dto.Temperature
import com.welnonex.android.api.dto.hvac.HvacIssue
import com.welnonex.android.db.DatabaseHelper
import com.welnonex.android.db.HvacIssueDbProvider
import com.welnonex.android.utils.CheckHvacHealthIssueReportName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class HvacHealthRulesTest {

    /**
     * Index 0 is not drawing or cooling, 1 not drawing or heating, 2 not cooling, 3 not heating, 4
     * and 5 cooling or heating without reaching setpoint, 6 above cooling setpoint and 7 below
     * heating setpoint.
     */
    private fun checks(name: String) = with(CheckHvacHealthIssueReportName) {
        listOf(isUnitNotDrawingOrCooling(name), isUnitNotDrawingOrHeating(name), isUnitNotCooling(name), isUnitNotHeating(name),
            isUnitCoolingButNotReachingSetpoint(name), isUnitHeatingButNotReachingSetpoint(name),
            isZoneTempAboveCoolingSetPoint(name), isZoneTempBelowHeatingSetPoint(name))
    }

    /**
     * Indexes of the checks that return true; a name true only for checks 2 and 6 gives [2, 6].
     */
    private fun matched(name: String) = checks(name).withIndex().filter { it.value }.map { it.index }

    /** Report names map to the issue kinds (in the order the screens try them) whatever their case; zone and unit wordings go together. */
    @Test
    fun reportNamesMapToIssueKinds() {
        assertEquals(listOf(0), matched("Unit not drawing power or cooling"))
        assertEquals(listOf(1), matched("No kW - calling for HEAT"))
        // Matching ignores case and accepts the short form, as "no kw, cool" maps to check 0.
        assertEquals(listOf(0), matched("no kw, cool"))
        // A zone above CSP name also matches check 6 for above cooling setpoint, and the below HSP
        // names also match check 7.
        assertEquals(listOf(2, 6), matched("Zone above CSP - unit not cooling"))
        assertEquals(listOf(3, 7), matched("Zone below HSP - unit not heating"))
        assertEquals(listOf(4, 6), matched("Zone above CSP - unit working properly"))
        assertEquals(listOf(5, 7), matched("Zone below HSP - unit working properly"))
        assertEquals(listOf(4), matched("Unit cooling but not reaching setpoint"))
        assertEquals(listOf(5), matched("Unit heating but not reaching setpoint"))
        assertEquals(listOf(6), matched("Zone temp above cooling setpoint"))
        assertEquals(listOf(7), matched("Zone temp below heating setpoint"))
        // "No kW" alone, naming neither heat nor cool, matches no kind.
        assertEquals(emptyList<Int>(), matched("No kW"))
    }

    /**
     * Builds an issue with only its delta and date set; the delta becomes a Temperature in F, and
     * a null delta gives a null Temperature.
     */
    private fun issue(delta: Double?, date: String? = "16 Mar 2026") =
        HvacIssue("1", "u", "Store", "Office", date, delta?.let { Temperature(it, "F") }, "", null, null, null, null, null, null, null, 0)

    /** The delta rounds half up, or from its absolute value; a missing delta counts as 1; dates are dd MMM yyyy in English. */
    @Test
    fun issueDeltaRoundingAndDate() {
        // zoneTempRound rounds halves toward positive infinity: 2.5 goes to 3 but -2.5 to -2, and
        // -4.4 to -4.
        assertEquals(3L, issue(2.5).zoneTempRound)
        assertEquals(-2L, issue(-2.5).zoneTempRound)
        // The abs variant takes the absolute value first, so -2.5 becomes 2.5 and rounds to 3.
        assertEquals(3L, issue(-2.5).zoneTempRoundWithFirstAbs)
        assertEquals(-4L, issue(-4.4).zoneTempRound)
        assertEquals(1L, issue(null).zoneTempRound)
        assertEquals(1L, issue(null).zoneTempRoundWithFirstAbs)
        // The day, short month and year string parses to midnight of that day in the default time
        // zone, as GregorianCalendar builds it; an ISO-style string or null gives a null date.
        assertEquals(GregorianCalendar(2026, Calendar.MARCH, 16).time, issue(1.0).date)
        assertNull(issue(1.0, "2026-03-16").date)
        assertNull(issue(1.0, null).date)
    }

    /** An issue counts as new until it is marked, per site: marking twice keeps one row; the same id at another site is still new. */
    @Test
    fun newIssueFilterAgainstHvacIssueTable() {
        val db = HvacIssueDbProvider(DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext<Application>()))
        // Notified state is keyed on the site and the issue id together.
        assertFalse(db.isNotified("site-a", "101-2-2026-03-16"))
        db.setNotified("site-a", "101-2-2026-03-16")
        // Marking the same pair twice must not add a second row.
        db.setNotified("site-a", "101-2-2026-03-16")
        assertTrue(db.isNotified("site-a", "101-2-2026-03-16"))
        assertFalse(db.isNotified("site-b", "101-2-2026-03-16"))
        assertFalse(db.isNotified("site-a", "101-2-2026-03-17"))
        // Counting every row in the table confirms only one row was stored; a count of 1 also
        // requires the table to be empty when the test starts.
        DatabaseHelper.getInstance(ApplicationProvider.getApplicationContext<Application>()).readableDatabase
            .rawQuery("SELECT COUNT(*) FROM ${HvacIssueDbProvider.TABLE_HVAC_ISSUE}", null).use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }
}
