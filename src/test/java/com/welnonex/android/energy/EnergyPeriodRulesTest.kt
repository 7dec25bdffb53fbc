/*
 * Runs DashboardConsumptionLoader and PeakLoader synchronously through loadInBackground for site
 * 101, checking their day buckets in New York time and that category totals add up to the main
 * total. It also drives the custom-range date picker through its limit checks, then checks the
 * value and axis formatters and PeakGraphData's parsing of local times. Each test starts a fresh
 * server and signs in first.
 */
package com.welnonex.android.energy

import android.view.View
import android.widget.DatePicker
import androidx.test.core.app.ApplicationProvider
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.GridPointProvider
import com.welnonex.android.api.dto.PeakGraphData
import com.welnonex.android.chart.ChartBuilderFactory
import com.welnonex.android.loaders.DashboardConsumptionLoader
import com.welnonex.android.loaders.PeakLoader
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.dialog.DashboardDatePickerDialogFragment
import com.welnonex.android.ui.fragment.site.ConsumptionTabValueFormatter
import com.welnonex.android.ui.fragment.site.PeakTabValueFormatter
import com.welnonex.android.ui.fragment.site.SiteDashboardFragment
import com.welnonex.android.ui.view.DashboardGraphPeriodView
import com.welnonex.android.ui.view.chart.LineChart
import com.welnonex.android.ui.view.DashboardGraphPeriodView.PeriodType
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/** The consumption and peak loaders' period arithmetic against the stand-in server, and the DTOs' local times. */
@RunWith(RobolectricTestRunner::class)
class EnergyPeriodRulesTest {
    private lateinit var server: StubServer
    /**
     * Days are built and formatted in this zone, so bucket starts compare as local dates whatever
     * the machine's zone.
     */
    private val zone = TimeZone.getTimeZone("America/New_York")

    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * clear() zeroes every field, giving local midnight; months are zero-based, so day(2026, 10,
     * 28) is November 28, 2026.
     */
    private fun day(y: Int, m: Int, d: Int) = Calendar.getInstance(zone).apply { clear(); set(y, m, d) }.timeInMillis

    @Test
    fun aWeekAcrossTwoMonthsAndAMonthGiveOneDayEachAndCategoriesAddUpToMain() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val categories = GridPointProvider.getInstance().getDashboardCategories(101)
        // November 28 to December 4 spans two months.
        val week = DashboardConsumptionLoader(context, 101, categories, PeriodType.Week, day(2026, 10, 28), day(2026, 11, 4)).loadInBackground()!!
        val local = SimpleDateFormat("MM-dd").apply { timeZone = zone }
        // Seven buckets, one per day with both ends included: 11-28 to 11-30, then 12-01 to 12-04.
        assertEquals((28..30).map { "11-$it" } + (1..4).map { "12-0$it" }, week["MAIN"]!!.map { local.format(it.start) })
        assertEquals(week["MAIN"]!!.map { local.format(it.start) }, week["HVAC"]!!.map { local.format(it.start) })
        // OTHER is included, so the parts can add up to MAIN; the tolerance of 1.0 allows for
        // rounding.
        val parts = listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").sumOf { c -> week[c]!!.sumOf { it.value } }
        assertEquals(week["MAIN"]!!.sumOf { it.value }, parts, 1.0)

        // a week that ends on December 31 ends there
        val yearEnd = DashboardConsumptionLoader(context, 101, categories, PeriodType.Week, day(2025, 11, 25), day(2025, 11, 31)).loadInBackground()!!
        // day(2025, 11, 31) is December 31, 2025; the seven days 12-25 to 12-31 stay within that
        // year.
        assertEquals((25..31).map { "12-$it" }, yearEnd["MAIN"]!!.map { local.format(it.start) })

        // November 1 to 30 gives 30 buckets in every category.
        val month = DashboardConsumptionLoader(context, 101, categories, PeriodType.Month, day(2026, 10, 1), day(2026, 10, 30)).loadInBackground()!!
        assertTrue(month.values.all { it.size == 30 })

        val peak = PeakLoader(context, 101, categories, PeriodType.Week, day(2026, 10, 28), day(2026, 11, 4)).loadInBackground()!!
        // Over the same week the peak loader also keeps one MAIN value per day.
        assertEquals(7, peak["MAIN"]!!.size)
        val top = peak["MAIN"]!!.maxByOrNull { it.value }!!
        // Each category holds a single value, taken at the main peak's time.
        assertTrue(listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").all { peak[it]!!.single().start == top.start })
        // Those values add up to the main peak within 0.01.
        assertEquals(top.value, listOf("HVAC", "LIGHTING", "REFRIGERATION", "OTHER").sumOf { peak[it]!!.single().value }, 0.01)
    }

    @Test
    fun aCustomRangeIsAtMost45DaysAndNoMoreThanTwoYearsBack() {
        val (main, energy) = openSiteTab<SiteDashboardFragment>(101, R.id.tab_energy)
        val period = energy.view!!.findViewById<DashboardGraphPeriodView>(R.id.dashboard_graph_period_view)
        period.findViewById<View>(R.id.period_custom).performClick()
        period.findViewById<View>(R.id.button_calendar).performClick()
        // The dialog fragment is added after the click, so the looper is driven until it is found.
        AppTestSupport.waitUntil { main.supportFragmentManager.findFragmentByTag("datePicker") != null }
        val dialog = (main.supportFragmentManager.findFragmentByTag("datePicker") as DashboardDatePickerDialogFragment).dialog!!
        // Sets a picker to today minus daysBack in the device's zone.
        fun pick(id: Int, daysBack: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysBack) }
            .let { dialog.findViewById<DatePicker>(id).updateDate(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH]) }
        val ok = dialog.findViewById<View>(R.id.select_date_ok_button)
        // A begin 50 days back, with the end picker left as it was, gives a span the dialog
        // refuses.
        pick(R.id.begin_date_picker, 50); ok.performClick()
        assertEquals("The custom period is too long", ShadowToast.getTextOfLatestToast())
        // A begin of today and an end of yesterday put the end first.
        pick(R.id.begin_date_picker, 0); pick(R.id.end_date_picker, 1); ok.performClick()
        assertEquals("The end date is earlier than the begin date", ShadowToast.getTextOfLatestToast())
        // A refused choice leaves the dialog open for another try.
        assertTrue(dialog.isShowing)

        // 1000 to 720 days back is a 280-day span; the label below shows 730 to 720 days back, so
        // the begin is moved up to the two-year limit, leaving 10 days.
        pick(R.id.begin_date_picker, 1000); pick(R.id.end_date_picker, 720); ok.performClick()
        AppTestSupport.advance(100)
        val day = SimpleDateFormat("EEE, M/d/yy")
        val twoYears = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -730) }
        // apply changes the same calendar, so the second date formatted is 720 days back.
        val range = day.format(twoYears.time) + " to " + day.format(twoYears.apply { add(Calendar.DAY_OF_YEAR, 10) }.time)
        assertTrue(!dialog.isShowing && AppTestSupport.visibleTexts(period).contains(range))
        period.findViewById<View>(R.id.button_prev_period).performClick()
        // The previous-period button does not move a range that already begins at the limit.
        assertTrue(AppTestSupport.visibleTexts(period).contains(range))
        // The range's load is awaited, up to 30 s, before tearDown stops the server.
        AppTestSupport.waitUntil(30_000) { energy.mTabHost.currentView.findViewById<View>(R.id.main_progress).visibility == View.GONE }
    }

    @Test
    fun valueLabelsCarryTheirUnitAndAxisDecimalsFollowTheRange() {
        // With no fraction digits, 1234.6 rounds to 1,235 and the unit is appended.
        assertEquals("1,235 kWh", ConsumptionTabValueFormatter(NumberFormat.getInstance().apply { maximumFractionDigits = 0 }).format(1234.6f, 0))
        assertEquals("", PeakTabValueFormatter().format(99f, 3))
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Builds a one-point chart with the given minimum and maximum and returns its left axis
        // formatter.
        fun axis(min: Float, max: Float) = (ChartBuilderFactory.getInstance().getEnergyLineChartBuilder(context)
            .addPoint(1f, "a").setMinValue(min).setMaxValue(max).build() as LineChart).axisLeft.valueFormatter
        // A range of 3 gives two decimals: 10.5 prints as "10.50".
        assertEquals("10.50", axis(10f, 13f).getFormattedValue(10.5f, null))
        // Negative zero prints without a sign.
        assertEquals("0.00", axis(-1f, 1f).getFormattedValue(-0f, null))
        // A range of 2000 gives no decimals with grouping: 1010.6 prints as "1,011".
        assertEquals("1,011", axis(0f, 2000f).getFormattedValue(1010.6f, null))
    }

    @Test
    fun localTimesParseAsWrittenAndAnUnreadablePeakTimeFallsBackToNow() {
        val data = PeakGraphData().apply { startLocal = "2026-03-08 02:15:00.000"; endLocal = "garbled" }
        // Formatting in the same default zone gives back the written wall time, with the seconds
        // and milliseconds dropped.
        assertEquals("2026-03-08 02:15", SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getStartDate()))
        // Being within 5 s of the current time shows that the unreadable end fell back to now.
        assertTrue(Math.abs(data.getEndDate().time - System.currentTimeMillis()) < 5000)
    }
}
