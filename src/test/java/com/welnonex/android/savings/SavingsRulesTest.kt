/*
 * Robolectric unit tests with no server. The first builds a SavingsLifetimeViewModel from users
 * parsed by Gson and checks the texts, angle and icons it derives from a SavingReport, and the
 * error text it shows when a report falls outside its limits. The second checks how BillingReport
 * turns ISO date strings into Date objects at midnight of the device's time zone, and that it
 * gives null for other formats or a missing date.
 */
package com.welnonex.android.savings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.welnonex.android.R
import com.welnonex.android.api.dto.User
import com.welnonex.android.api.dto.savings.BillingReport
import com.welnonex.android.api.dto.savings.SavingReport
import com.welnonex.android.ui.savings.SavingsLifetimeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SavingsRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val gson = Gson()

    /**
     * Every report shares its dates, kWh string and unit; only the reduction percent, the baseline
     * fit (r2) and the dollar savings vary.
     */
    private fun report(percent: Double, r2: Double, dollars: Double) = gson.fromJson("""{"beginReadDate":"2025-01-01","endReadDate":"2026-01-31",
        "percentReduction":$percent,"baseline_r2":$r2,"monetarySavings":$dollars,"kwhSavings_str":"17,188","unit":"KWH"}""", SavingReport::class.java)

    @Test
    fun lifetimeFiguresAndTheirLimits() {
        // This user can both view savings and create bills; the create capability changes the
        // error text below.
        val user = gson.fromJson("""{"capabilities":["SITE_SAVINGS_VIEW","SITE_SAVINGS_CREATE_BILLS"]}""", User::class.java)
        val model = SavingsLifetimeViewModel(context, user, null)
        // Assigning reportList is what refreshes every observable field read below.
        model.reportList = listOf(report(12.5, 0.91, 2750.0))
        assertEquals("12.5%", model.percentText.get())
        // 45 degrees matches 12.5 % of 360.
        assertEquals(45f, model.endSegmentAngle.get())
        assertEquals("17,188 kWh", model.kWhText.get())
        // Dollar savings are shown whole with grouping: 2750.0 gives "$2,750".
        assertEquals("$2,750", model.costText.get())
        assertEquals(context.getString(R.string.Your_efforts_are_paying_off), model.statusText.get())
        assertEquals(context.getString(R.string.icon_s_savings).repeat(6), model.statusIconScale.get())
        // a reduction outside -10..35 % is not believed; a weak baseline fit asks for a baseline
        model.reportList = listOf(report(40.0, 0.91, 9000.0))
        assertEquals(context.getString(R.string.Saving_invalid_conditions), model.errorText.get())
        // Same reduction but a weak fit of 0.5; a user who can create bills is asked for a
        // baseline.
        model.reportList = listOf(report(12.5, 0.5, 2750.0))
        assertEquals(context.getString(R.string.Savings_Enter_baseline), model.errorText.get())
        // A user holding only the view capability gets a different message for the same weak fit.
        val viewer = SavingsLifetimeViewModel(context, gson.fromJson("""{"capabilities":["SITE_SAVINGS_VIEW"]}""", User::class.java), null)
        viewer.reportList = listOf(report(12.5, 0.5, 2750.0))
        assertEquals(context.getString(R.string.Site_not_have_baseline), viewer.errorText.get())
    }

    @Test
    fun billDatesAreDaysOfTheDevicesTimeZone() {
        // Only type, both read dates, usage and "post" are set; every other argument is null.
        val bill = BillingReport("UTILITY", "2026-03-01", "2026-03-31", 1.0, null, null, null, "post", null, null)
        // beginReadDateTime parsed into the device's default calendar: midnight, March 1.
        val begin = Calendar.getInstance().apply { time = bill.beginReadDateTime!! }
        assertEquals(listOf(2026, Calendar.MARCH, 1, 0), listOf(begin[Calendar.YEAR], begin[Calendar.MONTH], begin[Calendar.DAY_OF_MONTH], begin[Calendar.HOUR_OF_DAY]))
        // March 1 to March 31 is 30 days, by integer division of the millisecond difference.
        assertEquals(30L, (bill.endReadDateTime!!.time - bill.beginReadDateTime!!.time) / 86_400_000L)
        // A date that is not ISO gives null rather than throwing.
        assertNull(bill.copy(beginReadDate = "03/01/2026").beginReadDateTime)
        assertNull(bill.copy(endReadDate = null).endReadDateTime)
    }
}
