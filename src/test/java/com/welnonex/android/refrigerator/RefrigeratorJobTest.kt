/*
 * Runs the refrigeration screens end to end under Robolectric, against a StubServer that each test
 * starts and signs into and that is stopped afterwards. One test opens site 101's refrigeration
 * tab and reads temperature, battery and door state from the models behind the two cards. The
 * other test clicks a card and builds the details activity from the intent the main activity
 * started. It then walks the trend graph through today, the previous day, the week view, a date
 * picked in SelectDateActivity, Next and the previous site, comparing the fetched data with the
 * LineCharts drawn. Data arrives asynchronously, so every check is preceded by a poll of up to 20
 * s.
 */
package com.welnonex.android.refrigerator

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.GridView
import com.github.mikephil.charting.charts.LineChart
import com.welnonex.android.AppTestSupport
import com.welnonex.android.R
import com.welnonex.android.api.dto.ChannelGraphData
import com.welnonex.android.loads.openSiteTab
import com.welnonex.android.ui.activity.RefrigeratorDetailsActivity
import com.welnonex.android.ui.activity.SelectDateActivity
import com.welnonex.android.ui.refrigerator.RefrigeratorCardView
import com.welnonex.android.ui.refrigerator.RefrigeratorDetailsFragment
import com.welnonex.android.ui.refrigerator.SiteRefrigeratorGridFragment
import com.welnonex.android.ui.view.RefrigeratorGraphPeriodView
import com.welnonex.android.ui.view.TabbedMenu
import com.welnonex.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RefrigeratorJobTest {
    private lateinit var server: StubServer

    /**
     * signIn needs the server just started, so the two calls keep this order; every test then
     * begins signed in.
     */
    @Before fun setUp() { server = AppTestSupport.startServer(); AppTestSupport.signIn(server) }
    @After fun tearDown() = server.stop()

    /**
     * Reads only the child views the GridView has created so far, so callers poll until the count
     * they expect appears. Any child that is not a RefrigeratorCardView fails the cast.
     */
    private fun cards(grid: SiteRefrigeratorGridFragment): List<RefrigeratorCardView> {
        val view = grid.view!!.findViewById<GridView>(R.id.site_refrigerator_root)
        return (0 until view.childCount).map { view.getChildAt(it) as RefrigeratorCardView }
    }

    @Test
    fun refrigerationTabShowsTemperatureAndBattery() {
        val (_, grid) = openSiteTab<SiteRefrigeratorGridFragment>(101, TabbedMenu.ID_TAB_REFRIG)
        // Cards can exist before their readings, so the poll also waits until every model reports
        // dataAvailable.
        AppTestSupport.waitUntil(20_000) { cards(grid).size == 2 && cards(grid).all { it.model!!.dataAvailable } }
        // The destructuring depends on the grid order: freezer first, then cooler.
        val (freezer, cooler) = cards(grid)
        assertEquals("Ice Cream Freezer", AppTestSupport.visibleTexts(freezer)[0])
        // -5 °F setpoint, 36 °F setpoint, within the swing of the stand-in's formula
        assertTrue(freezer.model!!.temperature.toFloat() in -7f..5f)
        assertTrue(cooler.model!!.temperature.toFloat() in 34f..46f)
        assertTrue(AppTestSupport.visibleTexts(cooler).contains(cooler.model!!.temperature))
        assertEquals(87f, freezer.model!!.batteryPercentValue)
        // Only the freezer has a battery reading; the cooler's flag must be false.
        assertTrue(freezer.model!!.batteryPercentAvailable && !cooler.model!!.batteryPercentAvailable)
        assertTrue(cooler.model!!.doorOpenCloseStatus in listOf("OPEN", "CLOSE"))
    }

    @Test
    fun refrigeratorDetailsShowGraphsPerPeriodAndTheNextOne() {
        val (main, grid) = openSiteTab<SiteRefrigeratorGridFragment>(101, TabbedMenu.ID_TAB_REFRIG)
        AppTestSupport.waitUntil(20_000) { cards(grid).size == 2 }
        // Card 1 is the cooler. Robolectric only records the activity the click starts, so the
        // test takes the intent from the shadow and builds the details activity itself.
        cards(grid)[1].performClick()
        val intent = shadowOf(main).nextStartedActivity
        val details = Robolectric.buildActivity(RefrigeratorDetailsActivity::class.java, intent).setup().get()
        details.onUserInteraction()
        // single() fails unless exactly one details fragment is attached.
        val fragment = details.supportFragmentManager.fragments.filterIsInstance<RefrigeratorDetailsFragment>().single()
        // today's label, and no next day
        assertEquals(RefrigeratorGraphPeriodView.PERIOD_DAY_FORMAT.format(Date()), details.findViewById<TextView>(R.id.trend_graph_period_text).text.toString())
        assertFalse(details.findViewById<View>(R.id.trend_graph_next_period).isEnabled)
        // data is null while a period loads, so a non-null value marks the end of the fetch.
        AppTestSupport.waitUntil(20_000) { fragment.data != null }
        val prev = details.findViewById<View>(R.id.trend_graph_prev_period)
        // the device's today has not begun in Boston (site 101): go back to the store's today
        val day = SimpleDateFormat("yyyyMMdd")
        // The left format runs before apply switches the shared formatter to New York time. For
        // example, at 02:00 UTC the device's date is already a day ahead of New York's, the
        // strings differ, and the test steps back one period.
        if (day.format(Date()) != day.apply { timeZone = TimeZone.getTimeZone("America/New_York") }.format(Date())) {
            prev.performClick()
            AppTestSupport.waitUntil(20_000) { fragment.data != null }
        }
        // the store's interval still under way has no samples: it is not drawn
        assertTrue(fragment.data!!.valueAt(0).any { it.measuredMs == 0L })
        // Every entry of every data set in every chart has a non-zero measuredMs, so such samples
        // are left out of the drawing.
        assertTrue(charts(fragment).flatMap { it.data.dataSets }.all { set -> (0 until set.entryCount).all { (set.getEntryForIndex(it).data as ChannelGraphData).measuredMs != 0L } })
        // temperature, door-open minutes and kW of the walk-in cooler, on the day before, which has ended
        prev.performClick()
        AppTestSupport.waitUntil(20_000) { fragment.data != null }
        // Three charts: temperature, door-open minutes and kW.
        assertEquals(3, charts(fragment).size)
        assertTrue(AppTestSupport.visibleTexts(fragment.view!!).contains("Walk-in Cooler"))
        assertTrue(charts(fragment).all { it.data.dataSets[0].entryCount > 0 })
        details.findViewById<View>(R.id.site_trends_week).performClick()
        // The poll also waits for periodType to become 1, so that it does not accept the day data
        // still held.
        AppTestSupport.waitUntil(20_000) { fragment.data != null && fragment.periodType == 1 }
        assertEquals(3, charts(fragment).size)
        // a week picked ten days back, then Next: the data asked for is the week the label shows
        details.findViewById<View>(R.id.trend_graph_calendar).performClick()
        // The recorded request carries the intent. The result has to be delivered by hand through
        // receiveResult below.
        val dateRequest = shadowOf(details).nextStartedActivityForResult
        val date = Robolectric.buildActivity(SelectDateActivity::class.java, dateRequest.intent).setup().get()
        // Ten days back from the device's date; the DatePicker takes the zero-based month exactly
        // as Calendar returns it.
        val start = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -10) }
        date.findViewById<DatePicker>(R.id.date_picker).updateDate(start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH])
        date.findViewById<View>(R.id.select_date_ok_button).performClick()
        shadowOf(details).receiveResult(dateRequest.intent, shadowOf(date).resultCode, shadowOf(date).resultIntent)
        AppTestSupport.waitUntil(20_000) { fragment.data != null }
        details.findViewById<View>(R.id.trend_graph_next_period).performClick()
        AppTestSupport.waitUntil(20_000) { fragment.data != null }
        // The label must equal Week_of plus the start date of the first fetched sample, which ties
        // the label to the data requested.
        assertEquals(details.findViewById<TextView>(R.id.trend_graph_period_text).text.toString(),
            details.getString(R.string.Week_of) + " " + RefrigeratorGraphPeriodView.PERIOD_WEEK_FORMAT.format(fragment.data!!.valueAt(0)[0].startDate))
        // Switching to the previous site shows the freezer, whose details hold a single chart.
        details.findViewById<View>(R.id.actionbar_prev_site).performClick()
        AppTestSupport.waitUntil(20_000) { fragment.data != null && AppTestSupport.visibleTexts(fragment.view!!).contains("Ice Cream Freezer") }
        assertEquals(1, charts(fragment).size)
    }

    /**
     * Walks the view tree depth first and collects LineCharts in layout order; it does not descend
     * into a LineChart it has found.
     */
    private fun charts(fragment: RefrigeratorDetailsFragment): List<LineChart> {
        val found = mutableListOf<LineChart>()
        fun walk(v: View) { if (v is LineChart) found.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(fragment.view!!)
        return found
    }
}
